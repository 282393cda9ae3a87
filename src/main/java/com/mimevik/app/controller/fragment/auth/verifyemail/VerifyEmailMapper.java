/*
 * Implements two unrelated interfaces on one kind switch. As a Function it maps a value to a
 * derived one through twelve branches, and as a Firebase ComponentFactory it builds a component
 * from a container through three. Both methods share the kind but read it differently, so kind 1
 * maps a checkout summary total in apply yet uses the performance registrar in create.
 */
package com.mimevik.app.controller.fragment.auth.verifyemail;

import androidx.arch.core.util.Function;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneViewModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import java.util.List;

public final class VerifyEmailMapper implements Function, ComponentFactory {
    /**
     * Read by both apply and create. Values above 10 or below 0 reach the default in apply, and
     * values other than 0 and 1 reach the default in create.
     */
    public final int kind;

    public VerifyEmailMapper(int i) {
        this.kind = i;
    }

    @Override
    public Object apply(Object obj) {
        final int kind = this.kind;
        // Each branch casts obj to its helper's input type. A mismatch throws ClassCastException,
        // and null is passed through to the helper.
        switch (kind) {
            case 0: {
                return AuthVerifyEmailViewModel.isResendAvailable((Long) obj);
            }
            case 1: {
                return CheckoutFragmentViewModel.mapSummaryTotal((CheckoutSummaryResponse) obj);
            }
            case 2: {
                return CreateUpdateBillingAddressViewModel.isStateOptionalFor((String) obj);
            }
            case 3: {
                return HomeTabMainViewModel.mapListVisibility((List) obj);
            }
            case 4: {
                return HomeTabSearchResultViewModel.mapClearLocationVisibility((HomeTabSearchResultViewModel.LocationFilter) obj);
            }
            case 5: {
                return MoreTabPaymentMethodsViewModel.mapEmptyStateVisibility((List) obj);
            }
            case 6: {
                return MoreTabPersonalDetailsViewModel.membershipIdOf((UserModel) obj);
            }
            case 7: {
                return MoreTabPersonalDetailsViewModel.emailOf((UserModel) obj);
            }
            case 8: {
                return MoreTabMainViewModel.isMember((UserModel) obj);
            }
            case 9: {
                return MoreTabMainViewModel.toReferFriendVisibility((Boolean) obj);
            }
            case 10: {
                return UserOnboardingPhoneViewModel.extractPhone((UserModel) obj);
            }
            default: {
                // The default branch handles null itself. A null membership yields null instead of
                // calling getReferralCode, so kind 11 with a null obj returns null.
                MembershipModel membershipModel = (MembershipModel) obj;
                return membershipModel != null ? membershipModel.getReferralCode() : null;
            }
        }
    }

    @Override
    public Object create(ComponentContainer container) {
        // Passes the container to the registrar chosen by kind and returns its result unchecked.
        // Kind 0 uses TransportRegistrar, kind 1 uses FirebasePerfRegistrar, and any other kind
        // uses RemoteConfigRegistrar.
        switch (this.kind) {
            case 0: {
                return TransportRegistrar.a(container);
            }
            case 1: {
                return FirebasePerfRegistrar.a(container);
            }
            default: {
                return RemoteConfigRegistrar.a(container);
            }
        }
    }
}
