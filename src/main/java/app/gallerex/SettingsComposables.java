/*
 * Holds one shared wrapped instance for each of the nine settings-screen lambda singletons, built
 * once when the class loads and reachable through public static fields and instance getters. Each
 * field passes its lambda's INSTANCE to s0.c_2.c with false and with the same integer key that the
 * lambda itself passes to l0.n_2.T.
 */
package app.gallerex;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SettingsComposables {
    public static final SettingsComposables INSTANCE = new SettingsComposables();
    /**
     * Only lambda1 is typed Function2, taking a composer and change flags; every other field is a
     * Function3 whose lambda also receives a list item receiver first.
     */
    public static Function2 lambda1 = s0.c_2.c(-440818391, false, SettingsLambda1.INSTANCE);
    public static Function3 lambda2 = s0.c_2.c(1586691959, false, SettingsLambda2.INSTANCE);
    public static Function3 lambda3 = s0.c_2.c(-1620424480, false, SettingsLambda3.INSTANCE);
    public static Function3 lambda4 = s0.c_2.c(-1671812036, false, SettingsLambda4.INSTANCE);
    public static Function3 lambda5 = s0.c_2.c(-2011604891, false, SettingsLambda5.INSTANCE);
    public static Function3 lambda6 = s0.c_2.c(947988676, false, SettingsLambda6.INSTANCE);
    public static Function3 lambda7 = s0.c_2.c(292641467, false, SettingsLambda7.INSTANCE);
    public static Function3 lambda8 = s0.c_2.c(581487576, false, SettingsLambda8.INSTANCE);
    public static Function3 lambda9 = s0.c_2.c(1889696957, false, SettingsLambda9.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function3 getLambda2() {
        return lambda2;
    }

    public final Function3 getLambda3() {
        return lambda3;
    }

    public final Function3 getLambda5() {
        return lambda5;
    }

    public final Function3 getLambda7() {
        return lambda7;
    }

    public final Function3 getLambda8() {
        return lambda8;
    }

    public final Function3 getLambda9() {
        return lambda9;
    }
}
