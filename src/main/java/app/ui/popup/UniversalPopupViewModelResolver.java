/*
 * Hands out the view model class name from UniversalPopupViewModelNames, passed through Dagger's
 * provides-style null check. Given the constant source, the result is never null.
 */
package app.ui.popup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UniversalPopupViewModelResolver implements Factory<String> {
    public static String resolveViewModelClassName() {
        return Preconditions.checkNotNullFromProvides(UniversalPopupViewModelNames.viewModelClassName());
    }
}
