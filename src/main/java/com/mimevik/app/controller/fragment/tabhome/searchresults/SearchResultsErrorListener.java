/*
 * Routes Volley request failures to an error handler on one of two view models, chosen by kind.
 * Kind 0 goes to HomeTabSearchResultPagerViewModel.onRequestError and any other kind to
 * MoreTabMainViewModel.applyCountryUpdateError. The stored model must be the type its kind
 * expects, or the downcast throws ClassCastException when an error arrives.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;

public final class SearchResultsErrorListener implements Response.ErrorListener {
	// selects which view-model error handler onErrorResponse forwards to
	public final int kind;
	public final LokaliseAwareAndroidViewModel viewModel;

	public SearchResultsErrorListener(LokaliseAwareAndroidViewModel model, int kind) {
		this.kind = kind;
		this.viewModel = model;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		switch(this.kind) {
		case 0:
			HomeTabSearchResultPagerViewModel.onRequestError((HomeTabSearchResultPagerViewModel) viewModel,error);
			break;
		default:
			MoreTabMainViewModel.applyCountryUpdateError((MoreTabMainViewModel) viewModel, error);
		}
	}
}
