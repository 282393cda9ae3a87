/*
 * Function whose stored value is Resources for kinds 0 to 2 and a BookableListPagerViewModel for
 * any other kind. apply casts that value and the input to the chosen helper's types and returns
 * its result. The result is a subtitle, a price text, an instructor filter label or a pagination
 * loader value.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import android.content.res.Resources;

import androidx.arch.core.util.Function;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.InstructorModel;

public final class SignInSignUpValueMapper implements Function {
    public final int kind;
    /**
     * Untyped so one class can carry either kind of context. A value of the wrong type for the
     * kind throws ClassCastException when apply first runs.
     */
    public final Object value;

    public SignInSignUpValueMapper(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                return AuthEntryChoiceViewModel.subtitleFor((Resources) this.value, (Boolean) obj);
            }
            case 1: {
                return CheckoutFragmentViewModel.formatPriceText((Resources) this.value, (String) obj);
            }
            case 2: {
                return HomeTabSearchResultViewModel.mapInstructorFilterText((Resources) this.value, (InstructorModel) obj);
            }
            default: {
                // Kind 3 and every higher or negative kind reach this branch, which expects an
                // Integer input.
                return BookableListPagerViewModel.mapPaginationLoader((BookableListPagerViewModel) this.value, (Integer) obj);
            }
        }
    }
}
