/*
 * Maps a value using an Application plus a second captured object, and the constructor that is
 * used fixes which mapping runs. The view-model constructor sets kind 0 for the pager dataset
 * mapping, and the Resources constructor sets kind 1 for the country text mapping.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager;

import android.app.Application;
import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;

import mapping.ValueMapper;

/** Applies one of two application-bound mappings, selected by {@code kind}. */
public final class BookableListContextMapper implements ValueMapper {
    public final int kind;
    public final Application application;
    /**
     * Holds a BookableListPagerViewModel when kind is 0 and Resources when kind is 1; apply casts
     * it to match.
     */
    public final Object target;

    public BookableListContextMapper(BookableListPagerViewModel vm, Application app) {
        kind = 0;
        target = vm;
        application = app;
    }

    public BookableListContextMapper(Application app, Resources resources) {
        kind = 1;
        target = resources;
        application = app;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 0 :
                return BookableListPagerViewModel.mapDataset((BookableListPagerViewModel) target
                        , application, (Boolean) value);
            default : return MoreTabMainViewModel.currentCountryTextOf(
                               application, (Resources) target,  (String) value);
        }
    }
}
