/*
 * Bundles several panel items into one panel entry whose default id is the list's hash code.
 */
package com.syvinor.shake.internal

internal class PanelItemGroup(
    val items: List<PanelItemModel>,
    id: Int = items.hashCode(),
    override val itemType: Int = COUNT
) : PanelItem(id) {
    companion object {
        private const val COUNT = 9
    }
}
