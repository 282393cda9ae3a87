/*
 * Puts four mappings from different view models behind one apply method, keyed by kind. The
 * untyped source holds the first argument the chosen mapping needs: an Application for kind 0, the
 * mapping's own view model for kinds 1 and 2, and a ProfileHeaderViewModel otherwise.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;

import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.model.BookingSummaryModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

public final class HomeTabMainFunction implements p.a_2 {
	// selects which mapping apply forwards to
	public final int kind;
	/**
	 * Its runtime type must match kind because apply casts it unchecked; a mismatch throws
	 * ClassCastException when apply runs, not at construction.
	 */
	public final Object source;

	public HomeTabMainFunction(int kind, Object source) {
		this.kind = kind;
		this.source = source;
	}

	@Override
	public final Object apply(Object arg) {
		// Kind 0 maps a BookingSummaryModel, 1 a Long and 2 a CountryRules; any other kind treats
		// the input as an Integer.
		switch(this.kind) {
		case 0:
			return HomeTabMainViewModel.mapBookingSummary((Application) this.source,(BookingSummaryModel) arg);
		case 1:
			return HomeTabSearchResultPagerViewModel.mapLongValue((HomeTabSearchResultPagerViewModel) this.source,(Long) arg);
		case 2:
			return MoreTabPersonalDetailsViewModel.mapCountryRules((MoreTabPersonalDetailsViewModel) this.source,(MoreTabPersonalDetailsViewModel.CountryRules) arg);
		default:
			return ProfileHeaderViewModel.mapIntValue((ProfileHeaderViewModel) this.source,(Integer) arg);
		}
	}
}
