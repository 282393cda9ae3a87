package com.mimevik.app.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.util.SparseIntArray
import com.mimevik.app.fitnessfirst.R

/**
 * Gives a context whose texts follow the brand: a string or plural "name" is read from
 * "name_<brand>" when the app has one (R.string.brand gives the brand code), else as it is.
 */
class BrandLokaliseContextWrapper(base: Context) : ContextWrapper(base) {

    private val brandResources: Resources by lazy {
        try {
            BrandResources(base.resources, base.resources.getString(R.string.brand))
        } catch (e: Exception) {
            // Without a brand code the plain resources serve.
            base.resources
        }
    }

    override fun getResources(): Resources = brandResources

    /** The same wrapping, for the contexts that Lokalise wraps. */
    class Wrapper : (Context) -> Context {
        override fun invoke(context: Context): Context = BrandLokaliseContextWrapper(context)
    }

    @Suppress("DEPRECATION")
    private class BrandResources(private val base: Resources, private val brand: String) :
        Resources(base.assets, base.displayMetrics, base.configuration) {

        private val variants = SparseIntArray()

        override fun getText(id: Int): CharSequence = super.getText(brandVariant(id))

        override fun getText(id: Int, def: CharSequence?): CharSequence? = super.getText(brandVariant(id), def)

        override fun getQuantityText(id: Int, quantity: Int): CharSequence =
            super.getQuantityText(brandVariant(id), quantity)

        private fun brandVariant(id: Int): Int = synchronized(variants) {
            val known = variants.get(id, 0)
            if (known != 0) return known
            val variant = try {
                val type = base.getResourceTypeName(id)
                if (type == "string" || type == "plurals") {
                    base.getIdentifier("${base.getResourceEntryName(id)}_$brand", type, base.getResourcePackageName(id))
                        .takeIf { it != 0 } ?: id
                } else {
                    id
                }
            } catch (e: NotFoundException) {
                id
            }
            variants.put(id, variant)
            variant
        }
    }
}
