package com.fentalix.inapppurchase;

/** The Hilt view model key of InAppViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class InAppViewModelKey {
    private InAppViewModelKey() {
    }

    public static String provide() {
        return "com.fentalix.inapppurchase.InAppViewModel";
    }
}
