package observable

import kotlin.reflect.KProperty

/**
 * Base class for values that call a callback before they change.
 */
public abstract class ObservableProperty<V>(
    value: V
) {
    public var value: V = value

    /**
     * Called every time property value is about to change.
     */
    public open fun change(property: KProperty<*>): Unit {}

    public fun getValue(property: KProperty<*>): Any? = value

    @Suppress("UNCHECKED_CAST")
    public fun setValue(value: Any?, property: KProperty<*>) {
        // change runs before the new value is stored, so it can still read the old value.
        change(property)
        this.value = value as V
    }
}
