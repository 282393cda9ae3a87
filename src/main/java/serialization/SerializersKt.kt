package serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.NullableSerializer
import kotlinx.serialization.internal.s0_2

/**
 * Returns a serializer for a map built from the serializers of its keys and values.
 */
public fun <K, V> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): s0_2<K, V> = s0_2(keySerializer, valueSerializer)

/**
 * Returns the nullable variant of the given serializer, wrapping it only when its descriptor is not nullable yet.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> makeNullable(serializer: KSerializer<T>): KSerializer<T?> =
    when {
        // When descriptor.c() is true the serializer is returned unchanged through a cast;
        // otherwise it is wrapped once in NullableSerializer.
        serializer.descriptor.c() -> serializer as KSerializer<T?>
        else -> NullableSerializer(serializer)
    }
