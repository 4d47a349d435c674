/*
 * Holds one shared wrapped instance for each of the six theme-screen lambda singletons, built once
 * at class load through s0.c_2.c with false and the same key each lambda passes to l0.n_2.T.
 * ThemeLambda6 reads lambda5 back through getLambda5 as its card content.
 */
package app.gallerex;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ThemeSettingsComposables {
    public static final ThemeSettingsComposables INSTANCE = new ThemeSettingsComposables();
    /**
     * lambda1 alone is a Function2 taking only composer and flags; the other five also receive a
     * receiver first, either a list item or the card scope.
     */
    public static Function2 lambda1 = s0.c_2.c(861217874, false, ThemeLambda1.INSTANCE);
    public static Function3 lambda2 = s0.c_2.c(1876756517, false, ThemeLambda2.INSTANCE);
    public static Function3 lambda3 = s0.c_2.c(-719959208, false, ThemeLambda3.INSTANCE);
    public static Function3 lambda4 = s0.c_2.c(2095322461, false, ThemeLambda4.INSTANCE);
    public static Function3 lambda5 = s0.c_2.c(1209922260, false, ThemeLambda5.INSTANCE);
    public static Function3 lambda6 = s0.c_2.c(-1381749474, false, ThemeLambda6.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function3 getLambda2() {
        return lambda2;
    }

    public final Function3 getLambda3() {
        return lambda3;
    }

    public final Function3 getLambda4() {
        return lambda4;
    }

    public final Function3 getLambda5() {
        return lambda5;
    }

    public final Function3 getLambda6() {
        return lambda6;
    }
}
