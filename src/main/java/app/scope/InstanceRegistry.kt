/*
 * Holds the factories and bookkeeping collections of one scope, which is identified by a random
 * UUID. register files a single-instance factory in factories under a key that
 * DateFormatUtils.mappingKey builds from fields of the factory's a. A later factory with the same
 * key replaces the earlier one. equals and hashCode use only id, so two registries are equal only
 * when they share the same UUID.
 */
package app.scope

import app.common.DateFormatUtils
import app.qualifier.ScopeQualifier
import java.util.UUID
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory

class InstanceRegistry(val isRoot: Boolean = false) {
    val id = UUID.randomUUID().toString()
    val singleFactories = HashSet<SingleInstanceFactory<*>>()
    val factories = HashMap<String, InstanceFactory<*>>()
    val observers = HashSet<ScopeQualifier>()
    val items = ArrayList<Any?>()

    fun register(instanceFactory: SingleInstanceFactory<*>) {
        val k = instanceFactory.a
        val mapping = DateFormatUtils.mappingKey(k.b, k.c, k.a)
        // singleFactories is not updated here; only the keyed map changes.
        factories[mapping] = instanceFactory
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as InstanceRegistry
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
