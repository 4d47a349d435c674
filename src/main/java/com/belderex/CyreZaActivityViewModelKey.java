package com.belderex;

/** The Hilt view model key of CyreZaActivityViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class CyreZaActivityViewModelKey {
    private CyreZaActivityViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.CyreZaActivityViewModel";
    }
}
