/*
 * Supplies an AdService for a Context by having the review-manager factory build an object and
 * casting it.
 */
package com.belderex.core;

import android.content.Context;

import ti.ConfigInitialDataSource;
import vj.ViewModelInstanceSource;
import yd.AdService;

public abstract class ServiceLocator implements ViewModelInstanceSource {
    /**
     * requireValue's result is cast, so any other type throws ClassCastException here.
     */
    public static AdService getService(Context ctx) {
        return (AdService) ConfigInitialDataSource.requireValue(
                RatePopupManager.ReviewManagerFactory.INSTANCE.createReviewManager(ctx)
        );
    }
}
