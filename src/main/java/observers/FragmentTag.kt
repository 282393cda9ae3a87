/*
 * Holds one tag string, fetched from TagProvider once when the object first initializes.
 */
package observers

import tags.TagProvider

object FragmentTag {

    val TAG: String = TagProvider.getTag()
}
