package resourceutil

import android.content.res.Resources

/**
 * Get the resource name of a given [resourceId]
 * Format is `@[package:]type/name`; the package is left out for the app's own resources.
 *
 * @param resources The resources object to query. If null is passed in `#<hex-id>` is returned
 * instead.
 * @param resourceId The resource ID to be resolved.
 */
@Throws(Resources.NotFoundException::class)
fun getResourceName(resources: Resources?, resourceId: Int): String {
    if (resources == null) {
        return "#${Integer.toHexString(resourceId)}"
    }
    // The top byte 0x7f marks the app's own package. For example, 0x7f010000 ushr 24 gives 0x7f,
    // so no prefix is added.
    val packageName = if (resourceId ushr 24 == 0x7f) "" else "${resources.getResourcePackageName(resourceId)}:"
    val typeName = resources.getResourceTypeName(resourceId)
    val entryName = resources.getResourceEntryName(resourceId)

    return "@$packageName$typeName/$entryName"
}
