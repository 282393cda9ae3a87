/*
 * Puts two unrelated mappings behind one apply method. Kind 0 transforms a TopicFilter using a
 * HomeTabSearchResultViewModel held in source, and any other kind maps a MembershipModel using an
 * Application held in source. Source is untyped, so a kind paired with the wrong object fails only
 * when apply runs.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;

import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.model.MembershipModel;

public final class SearchResultsFunction implements p.a_2 {
	// selects which mapping apply forwards to
	public final int kind;
	public final Object source;

	public SearchResultsFunction(int kind, Object source) {
		this.kind = kind;
		this.source = source;
	}

	@Override
	public final Object apply(Object arg) {
		switch(this.kind) {
		case 0:
			return HomeTabSearchResultViewModel.transformTopicFilter((HomeTabSearchResultViewModel) this.source, (HomeTabSearchResultViewModel.TopicFilter) arg);
		default:
			return MoreTabMembershipViewModel.mapMembership((Application) this.source, (MembershipModel) arg);
		}
	}
}
