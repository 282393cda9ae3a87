/*
 * Stateless Function that converts an input into a derived view value for one of ten call sites,
 * chosen by the kind set at construction. Each branch casts obj to the type its helper expects and
 * returns that helper's result unchanged. The expected type may be a Boolean, a UserModel, a
 * filter type or a List. Kinds 0 to 8 each have their own branch. Any kind outside 0 to 8,
 * negatives included, reaches the penalty section branch.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import androidx.arch.core.util.Function;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.MoreTabAccountViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

import java.util.List;

public final class SignInSignUpMapper implements Function {
    /**
     * Fixed at construction. It decides both which helper runs and which type obj must have.
     */
    public final int kind;

    public SignInSignUpMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        final int kind = this.kind;
        // A value whose runtime type does not match the chosen branch's cast throws
        // ClassCastException, for example a String passed with kind 5. Null passes every cast and
        // is left for the helper to handle.
        switch (kind) {
            case 0: {
                return AuthEntryChoiceViewModel.visibilityFor((Boolean) obj);
            }
            case 1: {
                return CheckoutFragmentViewModel.mapSummaryVisibility((CheckoutSummaryResponse) obj);
            }
            case 2: {
                return HomeTabMainViewModel.mapInstructorName((InstructorModel) obj);
            }
            case 3: {
                return HomeTabSearchResultViewModel.mapSubTopicFilterTextVisibility((HomeTabSearchResultViewModel.TopicFilter) obj);
            }
            case 4: {
                return HomeTabSearchResultViewModel.mapDistanceFilterVisibility((HomeTabSearchResultViewModel.LocationFilter) obj);
            }
            case 5: {
                return MoreTabAccountViewModel.isFacebookUser((UserModel) obj);
            }
            case 6: {
                return MoreTabPersonalDetailsViewModel.phoneOf((UserModel) obj);
            }
            case 7: {
                return MoreTabMainViewModel.toTAndcsVisibility((String) obj);
            }
            case 8: {
                return UserOnboardingEmergencyViewModel.emergencyContactOf((UserModel) obj);
            }
            default: {
                // The List is a raw type here, so its element type is not checked at this cast.
                return ProfileHeaderViewModel.computePenaltySectionVisibility((List) obj);
            }
        }
    }
}
