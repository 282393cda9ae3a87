/*
 * Merges a collection into a nullable one, keeping insertion order, and collects a list's
 * MemberScope items into a b_2, skipping nulls and MemberScope.a_2.b.
 */
package collections

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.b_2

fun <T> Collection<T>?.union(collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) return this
    if (this == null) return collection
    return if (this is LinkedHashSet<T>) {
        // When the receiver is already a LinkedHashSet it is filled in place and returned;
        // otherwise a new copy is filled.
        collection.toCollection(this)
    } else {
        collection.toCollection(LinkedHashSet(this))
    }
}

fun filterScopes(list: ArrayList<*>): b_2<MemberScope> {
    val filteredList = b_2<MemberScope>()
    for (item in list) {
        val scope = item as MemberScope?
        if (scope != null && scope !== MemberScope.a_2.b) {
            filteredList.add(scope)
        }
    }
    return filteredList
}
