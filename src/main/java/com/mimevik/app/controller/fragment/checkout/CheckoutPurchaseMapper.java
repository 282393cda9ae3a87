/*
 * ValueMapper that pairs an index with an extra object and passes both to one of three static
 * methods. The object becomes the first argument and the mapped value the second. Index 0 maps a
 * Purchasable for checkout, 1 a String for the upgrade form, and any other index a country-rules
 * value for personal details.
 */
package com.mimevik.app.controller.fragment.checkout;

import android.app.Application;

import com.mimevik.app.controller.fragment.other.upgradeform.regular.UpgradeFormMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.model.interfaces.Purchasable;
import mapping.ValueMapper;

public final class CheckoutPurchaseMapper implements ValueMapper {
    // Selects which mapping apply() forwards to.
    public final int caseIndex;
    /**
     * This object is cast differently per index: Application for 0, UpgradeFormMainViewModel for
     * 1, and MoreTabPersonalDetailsViewModel otherwise. A mismatch throws ClassCastException.
     */
    public final Object target;

    public CheckoutPurchaseMapper(int i, Object obj) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return CheckoutFragmentViewModel.mapPurchasableName((Application) this.target, (Purchasable) obj);
            case 1:
                return UpgradeFormMainViewModel.computeCharLeftText((UpgradeFormMainViewModel) this.target, (String) obj);
            default:
                return MoreTabPersonalDetailsViewModel.taxNumberVisibilityFor((MoreTabPersonalDetailsViewModel) this.target, (MoreTabPersonalDetailsViewModel.CountryRules) obj);
        }
    }
}
