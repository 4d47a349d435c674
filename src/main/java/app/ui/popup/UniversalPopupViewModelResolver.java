package app.ui.popup;

import vj.a_2;

public abstract class UniversalPopupViewModelResolver implements a_2 {
    public static String resolveViewModelClassName() {
        // The result is cast to String, so a non-String result throws ClassCastException.
        return (String) ti.b_2.c(UniversalPopupViewModelNames.viewModelClassName());
    }
}
