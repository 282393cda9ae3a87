/*
 * Implements several callback interfaces around one untyped target. Each callback casts that
 * target to the type it needs, so only the callbacks that match the target's real type can run
 * without a ClassCastException.
 */
package com.mimevik.app.controller.activity.home;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mimevik.app.manager.callbacks.ManagerCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.castled.android.notifications.inbox.views.CastledCategoryTabFragment;

public final class HomeTabCallbacks implements BottomNavigationView.a_2, cancellation.CancelListener, bundles.BundleCallback, SwipeRefreshLayout.f_2 {

    public final Object target;

    public HomeTabCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public final void b() {
        CastledCategoryTabFragment.y((CastledCategoryTabFragment) target);
    }

    @Override
    public final void c(Bundle bundle) {
        ((forwarding.BundleForwarder) target).delegate.c(bundle);
    }

    @Override
    public final void onCanceled() {
        Object target = this.target;
        ManagerCallback managerCallback = (ManagerCallback) target;
        // Casting null succeeds, so a null target makes this callback a no-op instead of a
        // failure.
        if (managerCallback != null) {
            managerCallback.onCanceled();
        }
    }
}
