/*
 * An open base class that carries an id and a sort order, each with a private constant default
 * when not passed.
 */
package com.syvinor.shake.internal

internal open class PanelItemInfo(
    val id: String = DEFAULT_ID,
    val sortOrder: Int = DEFAULT_SORT_ORDER
) {
    companion object {
        private const val DEFAULT_ID = ""
        private const val DEFAULT_SORT_ORDER = -1
    }
}
