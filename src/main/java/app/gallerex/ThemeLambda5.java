/*
 * Fills a card with a row of two theme previews, one given true and one false, each weighted 1.0f,
 * and then draws a selection indicator aligned on the card's own scope. The row is built inline
 * through paired composer group calls, node creation and updater writes that must stay balanced
 * and in order.
 */
package app.gallerex;

import app.ui.cards.SelectionIndicatorKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.j2_2;
import l0.m3_2;

final class ThemeLambda5 extends ik.u_2 implements Function3 {
    public static final ThemeLambda5 INSTANCE = new ThemeLambda5();

    ThemeLambda5() {
        super(3);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((x.e_2) scope, (l0.l_2) composer, ((Number) changed).intValue());
        return wj.g0_2.a;
    }

    public final void invoke(x.e_2 SquareCard, l0.l_2 composer, int i) {
        ik.s_2.j(SquareCard, "$this$SquareCard");
        // When the low flag bits are unset, they are filled from composer.R: 4 when it returns
        // true, 2 when it returns false.
        if ((i & 14) == 0) {
            i |= composer.R(SquareCard) ? 4 : 2;
        }
        // Starting from i = 16 with composer.R false gives 18, and 18 & 91 = 18 allows skipping;
        // with composer.R true i becomes 20, 20 & 91 = 16, so the row is drawn.
        if ((i & 91) == 18 && composer.i()) {
            composer.K();
            return;
        }
        if (l0.n_2.I()) {
            l0.n_2.T(1209922260, i, -1, "com.belderex.homefeature.settings.ComposableSingletons$ThemeSettingsScreenKt.lambda-5.<anonymous> (ThemeSettingsScreen.kt:184)");
        }
        androidx.compose.ui.e_2.a_2 modifierCompanion = androidx.compose.ui.e_2.a_5;
        androidx.compose.ui.e_2 rowModifier = androidx.compose.foundation.layout.o_2.i(
                androidx.compose.foundation.layout.l_2.i(modifierCompanion, k2.h_2.h(8)), k2.h_2.h(128));
        // Inlined row layout holding the two theme previews side by side
        composer.y(693286680);
        x.b_2.e_2 arrangement = x.b_2.a.g();
        x0.b_2.a_2 alignment = x0.b_2.a;
        // The measure policy comes from x.l0_2.a with the arrangement and alignment.l(); it is
        // written into the node below through nodeCompanion.e().
        p1.f0_2 measurePolicy = x.l0_2.a(arrangement, alignment.l(), composer, 0);
        // Three groups are opened here and around the content (693286680, -1323940314, 2058660585)
        // plus a node via composer.E(); the Q, s, Q, Q calls below close them in reverse order, so
        // adding or removing one breaks the balance.
        composer.y(-1323940314);
        int compositeKeyHash = l0.j_2.a(composer, 0);
        l0.v_2 localMap = composer.o();
        r1.g_2.a_2 nodeCompanion = r1.g_2.Q;
        Function0 factory = nodeCompanion.a();
        Function3 skippableContent = p1.w_2.b(rowModifier);
        if (!(composer.j() instanceof l0.f_2)) {
            l0.j_2.c();
        }
        composer.E();
        // composer.f() picks the path: when true a new node is created from factory through
        // composer.J, otherwise composer.p() is called instead.
        if (composer.f()) {
            composer.J(factory);
        } else {
            composer.p();
        }
        l0.l_2 updater = m3_2.a(composer);
        m3_2.c(updater, measurePolicy, nodeCompanion.e());
        m3_2.c(updater, localMap, nodeCompanion.g());
        Function2 setCompositeKeyHash = nodeCompanion.b();
        // The hash is rewritten only when updater.f() holds or the value read through updater.z()
        // differs from compositeKeyHash, so an unchanged hash is not stored again.
        if (updater.f() || !ik.s_2.e(updater.z(), Integer.valueOf(compositeKeyHash))) {
            updater.r(Integer.valueOf(compositeKeyHash));
            updater.m(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
        }
        skippableContent.invoke(j2_2.a(j2_2.b(composer)), composer, 0);
        composer.y(2058660585);
        x.o0_2 rowScope = x.o0_2.a;
        // Both previews share the same modifier and weight 1.0f, so the row splits its width
        // equally; the flags 48 and mask 4 leave the third argument defaulted.
        ThemePreviewKt.ThemePreview(x.m0_2.a(rowScope, androidx.compose.foundation.layout.o_2.d(modifierCompanion, 0.0f, 1, null), 1.0f, false, 2, null), true, null, composer, 48, 4);
        ThemePreviewKt.ThemePreview(x.m0_2.a(rowScope, androidx.compose.foundation.layout.o_2.d(modifierCompanion, 0.0f, 1, null), 1.0f, false, 2, null), false, null, composer, 48, 4);
        composer.Q();
        composer.s();
        composer.Q();
        composer.Q();
        // Placed after all groups are closed, the indicator sits outside the row and is aligned
        // through SquareCard.c with alignment.b().
        SelectionIndicatorKt.SelectionIndicator(SquareCard.c(modifierCompanion, alignment.b()), 0L, composer, 0, 2);
        if (l0.n_2.I()) {
            l0.n_2.S();
        }
    }
}
