/*
 * Forwards each observed value to one of four static view-model handlers, supplying the captured
 * view model, a MediatorLiveValue and an extra argument. The view model is stored under a shared
 * base type and the argument as Object, and each branch casts both back to the concrete types its
 * handler needs, so kind, view model and argument must be chosen together. Kinds 0 and 1 use the
 * argument as Resources, and kinds 2 and above use it as Application.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

/** Forwards observed values to one of several view-model handlers, selected by {@code kind}. */
public final class ViewModelObserver implements Observer {
    public final LokaliseAwareAndroidViewModel viewModel;
    public final Object argument;
    public final MediatorLiveValue liveData;
    public final int kind;

    public ViewModelObserver(LokaliseAwareAndroidViewModel vm, MediatorLiveValue liveData
                      , Object argument, int kind) {
        this.kind = kind;
        this.viewModel = vm;
        this.liveData = liveData;
        this.argument = argument;
    }

    /**
     * Takes the same fields as the other constructor with the argument and live data parameters
     * swapped; both constructors assign the fields identically.
     */
    public ViewModelObserver(LokaliseAwareAndroidViewModel vm, Object argument, MediatorLiveValue liveData, int kind) {
        this.kind = kind;
        this.viewModel = vm;
        this.argument = argument;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(Object value) {
        // The handlers differ in parameter order, taking liveData before or after the argument, so
        // each call orders the captured fields to suit its target.
        switch (kind) {
            case 0:
                BookableListPagerViewModel.onIndexChangedNoResultText(((BookableListPagerViewModel) viewModel)
                        , liveData, (Resources) argument, ((Integer) value));
                break;
            case 1:
                HomeTabMainViewModel.onTextChanged((HomeTabMainViewModel) viewModel
                        , (Resources) argument, liveData, (String) value);
                break;
            case 2:
                HomeTabSearchResultViewModel.onCurrentCountryChanged((HomeTabSearchResultViewModel) viewModel,
                        liveData, (Application) argument, (String) value);
                break;
            default:
                ProfileHeaderViewModel.onMemberDetailsCountryChanged((ProfileHeaderViewModel) viewModel,
                        (Application) argument, liveData, (String) value);
                break;
        }
    }
}
