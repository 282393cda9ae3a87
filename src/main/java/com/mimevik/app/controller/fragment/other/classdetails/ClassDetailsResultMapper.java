/*
 * Maps one input value to a derived value by forwarding it, with the held Resources, to one of
 * four static view-model helpers picked by the integer given at construction. The caller must feed
 * the input type that this kind expects, or the cast throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.other.classdetails;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

import mapping.ValueMapper;

public final class ClassDetailsResultMapper implements ValueMapper {
    public final int switching_field;
    public final Resources resources;

    public ClassDetailsResultMapper(Resources resources, int i) {
        this.switching_field = i;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        // Any kind other than 0, 1 or 2, such as 3 or -1, falls to the default header-title branch
        // and must receive a String.
        switch (this.switching_field) {
            case 0:
                return ClassDetailsViewModel.replyButtonColorFor(this.resources, (UserModel) obj);
            case 1:
                return HomeTabSearchResultViewModel.mapClassRefineHintColor(this.resources, (HomeTabSearchResultViewModel.TopicFilter) obj);
            case 2:
                return HomeTabSearchResultViewModel.mapLocationRefineHintColor(this.resources, (HomeTabSearchResultViewModel.LocationFilter) obj);
            default:
                return ProfileHeaderViewModel.getNonMemberHeaderTitle(this.resources, (String) obj);
        }
    }
}
