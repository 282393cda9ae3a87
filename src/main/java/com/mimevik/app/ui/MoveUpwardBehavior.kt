/*
 * Keeps a view clear of a Snackbar by treating any Snackbar layout in the parent as a dependency.
 * As the Snackbar slides, the child's bottom margin follows its visible height. On removal the
 * margin returns to zero. A NestedScrollView child also scrolls down by the Snackbar height once
 * the Snackbar is fully shown, and back up when it goes.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import com.google.android.material.snackbar.Snackbar

@Keep
class MoveUpwardBehavior : CoordinatorLayout.Behavior<View> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Example: with height 100, translationY 100 (hidden) gives 0 and translationY 0 gives
        // -100, so the margin becomes 100; min keeps the margin from going negative.
        val translationY = Math.min(0f, dependency.translationY - dependency.height)
        (child.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin = -translationY.toInt()

        if (child is NestedScrollView && -translationY.toInt() == dependency.height) {
            child.smoothScrollBy(0, dependency.height)
        }

        child.requestLayout()

        return true
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        (child.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin = 0

        if (child is NestedScrollView) {
            child.smoothScrollBy(0, -dependency.height)
        }

        child.requestLayout()

        super.onDependentViewRemoved(parent, child, dependency)
    }
}
