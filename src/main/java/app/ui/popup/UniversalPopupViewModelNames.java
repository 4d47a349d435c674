/*
 * Supplies the fully qualified class name of UniversalPopupViewModel as a constant string.
 */
package app.ui.popup;

public abstract class UniversalPopupViewModelNames {
    public static String viewModelClassName() {
        return "com.belderex.ui.popup.UniversalPopupViewModel";
    }
}
