/*
 * Converts an observed value by dispatching on a constructor-fixed kind to one of thirteen static
 * view-model mappings, or to a list emptiness check for every other kind. Each branch casts the
 * raw Object input to the type its delegate declares and returns the delegate's result unchanged,
 * so the mapper adds nothing beyond selection and casting. Kind numbers apply only within this
 * class: kind 2 here maps a checkout summary, while MembershipDispatchMapper uses kind 2 for a
 * no-result visibility.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.MoreTabAccountViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel;
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel;
import com.mimevik.app.model.GamificationModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

import java.util.Calendar;
import java.util.List;

import mapping.ValueMapper;

/** Applies one of several view-model mappings, selected by {@code kind}. */
public final class ViewModelDispatchMapper implements ValueMapper {
    /**
     * Fixed at construction; 0 to 12 name explicit branches and any other value reaches the list
     * check.
     */
    public final int kind;

    public ViewModelDispatchMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        // Casts happen inside each branch, so a value that does not match the kind fails with
        // ClassCastException before the delegate runs.
        switch (kind) {
            case 0:
                return CheckoutFragmentViewModel.mapTextValue((String) value);
            case 1:
                return CheckoutFragmentViewModel.mapTextPresence((String) value);
            case 2:
                return CheckoutFragmentViewModel.mapSummary((CheckoutSummaryResponse) value);
            case 3:
                return HomeTabMainViewModel.mapInstructor((InstructorModel) value);
            case 4:
                return HomeTabSearchResultViewModel.mapTopicContainerVisibility((HomeTabSearchResultViewModel.TopicFilter) value);
            case 5:
                return HomeTabSearchResultViewModel.mapClearTimeVisibility((Calendar) value);
            case 6:
                return MoreTabAccountViewModel.toPasswordVisibility((Boolean) value);
            case 7:
                return MoreTabPersonalDetailsViewModel.membershipVisibilityOf((UserModel) value);
            case 8:
                return MoreTabPersonalDetailsViewModel.emergencyNameOf((UserModel) value);
            case 9:
                return MoreTabMainViewModel.toPrivacyPolicyVisibility((String) value);
            case 10:
                return UserOnboardingEmergencyViewModel.emergencyPhoneOf((UserModel) value);
            case 11:
                return UserOnboardingNameViewModel.firstNameOf((UserModel) value);
            case 12:
                return ProfileHeaderViewModel.getTierProgress((GamificationModel) value);
            default:
                // The fallback dereferences the list directly, so a null value throws
                // NullPointerException; an empty list yields true and a one-element list yields
                // false, boxed to Boolean.
                return ((List) value).isEmpty();
        }
    }
}
