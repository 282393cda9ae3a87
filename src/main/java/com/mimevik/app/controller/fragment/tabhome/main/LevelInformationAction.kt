/*
 * Supplies a parameterless callable that matches the () -> Unit function type.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class LevelInformationAction : () -> Unit {
    override fun invoke() {
        throw NullPointerException()
    }
}
