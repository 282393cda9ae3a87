/*
 * An address row whose selection changes by copying with only selected replaced.
 */
package app.address

import items.NamedItem

data class AddressListItem(
    val name: String,
    val code: String,
    val selected: Boolean,
) : NamedItem(name) {

    fun copyWithSelected(selected: Boolean) = copy(selected = selected)

}
