package app.ui.popup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UniversalPopupViewModelResolver implements Factory<String> {
    public static String resolveViewModelClassName() {
        // The result is cast to String, so a non-String result throws ClassCastException.
        return Preconditions.checkNotNullFromProvides(UniversalPopupViewModelNames.viewModelClassName());
    }
}
