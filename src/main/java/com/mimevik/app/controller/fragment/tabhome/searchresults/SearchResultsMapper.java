/*
 * Applies one of two HomeTabSearchResultViewModel mappings to an incoming value and returns what
 * that method returns. Kind 0 maps a List with mapList, and any other kind maps a TopicFilter with
 * mapTopicFilter.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import java.util.List;

public final class SearchResultsMapper implements p.a_2 {
	// selects which mapping apply forwards to
	public final int kind;
	public final HomeTabSearchResultViewModel viewModel;

	public SearchResultsMapper(HomeTabSearchResultViewModel model, int kind) {
		this.kind = kind;
		this.viewModel = model;
	}

	@Override
	public final Object apply(Object arg) {
		switch(this.kind) {
		case 0:
			return HomeTabSearchResultViewModel.mapList(viewModel, (List)arg);
		default:
			return HomeTabSearchResultViewModel.mapTopicFilter(viewModel, (HomeTabSearchResultViewModel.TopicFilter)arg);
		}
	}
}
