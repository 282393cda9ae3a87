package com.mimevik.app.controller.dialog

import android.content.Context
import android.view.Window
import androidx.core.view.m2
import com.mimevik.app.util.Analytics
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Subclasses' own init blocks run after this base init, so their views already exist by then.
 */
abstract class BaseBottomSheetDialog(
    context: Context,
    private val onDismissCallback: () -> Unit,
) : BottomSheetDialog(context) {

    /** The screen the dialog is reported as; null reports nothing. */
    abstract fun getScreen(): Analytics.Screen?
    abstract fun setContentLayout()

    /**
     * Read inside create() while the base class is still being built, so an override must not
     * depend on the subclass's own fields.
     */
    open fun getBehaviorMode(): Int = DEFAULT_VALUE

    init {
        // Content is set and the behaviour is configured before any subclass initializer runs.
        create()
        // A failure here is only printed. The dialog is still built, but without its dismiss
        // listener.
        try {
            setOnDismissListener(DialogDismissListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun create() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setTitle("")

        setCanceledOnTouchOutside(true)

        // Called before the subclass is initialised, so the override may only inflate the layout.
        setContentLayout()

        // -2, DEFAULT_VALUE and -1 each choose a show behaviour. Any other value leaves the
        // sheet's behaviour and show listener untouched. -2 opens fully expanded; DEFAULT_VALUE
        // sizes the sheet to its content once laid out; -1 opens expanded and can be neither
        // dragged nor swiped away.
        when (getBehaviorMode()) {
            -2 -> {
                behavior.skipCollapsed = true
                setOnShowListener(ExpandOnShowListener(this))
            }
            DEFAULT_VALUE -> {
                behavior.skipCollapsed = true
                setOnShowListener(ShowPostLayoutListener(this))
            }
            -1 -> {
                behavior.isHideable = false
                behavior.isDraggable = false
                setOnShowListener(ExpandOnShowListener(this))
            }
            else -> {}
        }
    }

    open fun invokeDismissCallback() {
        onDismissCallback.invoke()
    }

    fun trackScreenView() {
        getScreen()?.key?.let { screenKey ->
            m2.i0(context, screenKey, javaClass.simpleName)
        }
    }

    /**
     * Tracking waits until the window is attached, so the subclass screen is initialised by
     * then. A null key or key string logs nothing.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        trackScreenView()
    }

    companion object {
        const val DEFAULT_VALUE = -42
    }
}
