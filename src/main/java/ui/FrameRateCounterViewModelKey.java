package ui;

/** The Hilt view model key of FrameRateCounterViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class FrameRateCounterViewModelKey {
    private FrameRateCounterViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.ui.FrameRateCounterViewModel";
    }
}
