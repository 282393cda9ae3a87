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

    abstract val screenKey: Analytics.Screen?
    abstract fun setContentLayout()

    /**
     * Read inside create() while the base class is still being built. An override therefore only
     * takes effect if it computes its value in a getter; a backing field is still 0 at that point.
     */
    open val behaviorMode = DEFAULT_VALUE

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
        // sheet's behaviour and show listener untouched.
        when (behaviorMode) {
            -2 -> {
                behavior.H = true
                setOnShowListener(ExpandOnShowListener(this))
            }
            DEFAULT_VALUE -> {
                behavior.H = true
                setOnShowListener(ShowPostLayoutListener(this))
            }
            -1 -> {
                behavior.A(false)
                behavior.I = false
                setOnShowListener(com.adyen.checkout.dropin.ui.component.b_2(this, 1))
            }
            else -> {}
        }
    }

    open fun invokeDismissCallback() {
        onDismissCallback.invoke()
    }

    fun trackScreenView() {
        screenKey?.key?.let { screenKey ->
            m2.i0(context, screenKey, javaClass.simpleName)
        }
    }

    /**
     * Tracking waits until the window is attached, so the subclass screenKey is initialised by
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
