/*
 * Turns an input value into a display value by passing it, with the stored Resources, to a static
 * helper chosen by the kind integer fixed in the constructor. The input's runtime type must match
 * that kind's cast.
 */
package com.mimevik.app.controller.fragment.other.upgradeform;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;

import java.util.Calendar;

import mapping.ValueMapper;

public final class UpgradeFormResultMapper implements ValueMapper {
    public final int switching_field;
    public final Resources resources;

    public UpgradeFormResultMapper(Resources resources, int i) {
        this.switching_field = i;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 2 expects a Calendar, and kind 3 or any other unlisted number expects a Boolean;
        // passing a String to kind 2 throws ClassCastException.
        switch (this.switching_field) {
            case 0:
                return ParentUpgradeFormViewModel.getCallSupportText(this.resources, (String) obj);
            case 1:
                return HomeTabSearchResultViewModel.mapSubTopicTextColor(this.resources, (HomeTabSearchResultViewModel.TopicFilter) obj);
            case 2:
                return HomeTabSearchResultViewModel.mapTimeRefineHintColor(this.resources, (Calendar) obj);
            default:
                return MoreTabMembershipViewModel.addonListEmptyErrorFor(this.resources, (Boolean) obj);
        }
    }
}
