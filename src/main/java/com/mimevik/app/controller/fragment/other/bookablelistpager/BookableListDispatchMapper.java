/*
 * Selects one of nine static mappings by a kind set at construction, casts the input to the type
 * that mapping takes and returns its result. Kinds 0 through 7 are listed explicitly, and all
 * remaining kinds derive a member name from a UserModel through the profile header view model. The
 * class keeps no state other than kind.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager;

import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.ClubModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

import java.util.List;

import mapping.ValueMapper;

/** Applies one of several view-model mappings, selected by {@code kind}. */
public final class BookableListDispatchMapper implements ValueMapper {
    /**
     * Any value outside 0 to 7 lands on the member-name branch, so a mistyped kind there expects a
     * UserModel input.
     */
    public final int kind;
    public BookableListDispatchMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        // A non-null value whose type does not fit the selected kind throws ClassCastException at
        // the cast, while null is passed to the delegate as is.
        switch (kind) {
            case  0:
                return BookableListPagerViewModel.mapResultsVisibility((List) value);
            case 1:
                return HomeTabMainViewModel.mapClub((ClubModel) value);
            case 2:
                return HomeTabSearchResultPagerViewModel.mapPosition((Integer) value);
            case 3:
                return HomeTabSearchResultViewModel.mapSubTopicTypeface((HomeTabSearchResultViewModel.TopicFilter) value);
            case 4:
                return HomeTabSearchResultViewModel.mapLocationTypeface((HomeTabSearchResultViewModel.LocationFilter) value);
            case 5:
                return MoreTabPersonalDetailsViewModel.thaiResidencyNumberOf((UserModel) value);
            case  6:
                return MoreTabMainViewModel.toReferFriendVisibility((Boolean) value);
            case  7:
                return MoreTabPenaltyViewModel.daysRemainingVisibilityFor((UserModel) value);
            default:
                return ProfileHeaderViewModel.getMemberNameFromUser((UserModel) value);
        }
    }
}
