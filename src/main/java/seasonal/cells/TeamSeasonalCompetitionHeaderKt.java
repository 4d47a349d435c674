/*
 * TeamSeasonalCompetitionHeader draws a one-line header for a TodayCompetition: a row 52 high with
 * padding 16. The row holds the competition logo, the competition name, an element built with
 * 1.0F, and the round title. The name and round title share the theme's label typography and the
 * same d1_2 color passed through o1_2.t with 0.56F. The function ends by registering a lambda that
 * calls itself again.
 */
package seasonal.cells;

import androidx.compose.foundation.layout.o_2;
import androidx.compose.ui.e_2;

import c1.o1_2;

import com.belderex.core.models.TodayCompetition;

import components.CompetitionLogoKt;

import h0.b3_2;
import h0.d1_2;

import k2.h_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import l0.a2_2;
import l0.f_2;
import l0.h2_2;
import l0.j2_2;
import l0.j_2;
import l0.l_2;
import l0.m3_2;
import l0.n_2;
import l0.v_2;

import p1.f0_2;
import p1.w_2;

import r1.g_2;

import theme.AppTheme;

import x.l0_2;
import x.m0_2;
import x.o0_2;
import x.q0_2;

import x0.b_2;

import x1.j0_2;

public abstract class TeamSeasonalCompetitionHeaderKt {
    public static final void TeamSeasonalCompetitionHeader(final TodayCompetition todayCompetition, l_2 composer, final int changed) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(todayCompetition, "competition");
        l_2 restarted = composer.h(-389005786);
        // When changed has none of the bits in mask 14, dirty takes 4 or 2 from
        // restarted.R(todayCompetition); otherwise the caller's bits stand.
        if ((changed & 14) == 0) {
            dirty = (restarted.R(todayCompetition) ? 4 : 2) | changed;
        }
        // The body is skipped only when (dirty & 11) == 2 and restarted.i() holds. Changed 0 with
        // R false gives dirty 2, which passes; R true gives 4, and 4 & 11 is 0, so the row is
        // drawn.
        if ((dirty & 11) == 2 && restarted.i()) {
            restarted.K();
        } else {
            if (n_2.I()) {
                n_2.T(-389005786, dirty, -1, "com.sampleco.homefeature.seasonal.cells.TeamSeasonalCompetitionHeader (TeamSeasonalCompetitionHeader.kt:21)");
            }
            e_2.a_2 companion = e_2.a_5;
            e_2 heightModifier = o_2.i(companion, h_2.h(52));
            // The same 16 pads the row and is also the third value given to the logo's modifier,
            // so changing it moves both.
            float padding = 16;
            e_2 rowModifier = androidx.compose.foundation.layout.l_2.i(heightModifier, h_2.h(padding));
            b_2.c_2 verticalAlignment = b_2.a.i();
            // Row layout, emitted inline
            restarted.y(693286680);
            // Row node emission: policy, locals and key hash are applied here, and the closing run
            // after the round title mirrors these openings in reverse.
            f0_2 measurePolicy = l0_2.a(x.b_2.a.g(), verticalAlignment, restarted, 48);
            restarted.y(-1323940314);
            int compositeKeyHash = j_2.a(restarted, 0);
            v_2 localMap = restarted.o();
            g_2.a_2 nodeCompanion = g_2.Q;
            Function0 factory = nodeCompanion.a();
            Function3 content = w_2.b(rowModifier);
            if (!(restarted.j() instanceof f_2)) {
                j_2.c();
            }
            restarted.E();
            if (restarted.f()) {
                restarted.J(factory);
            } else {
                restarted.p();
            }
            l_2 updater = m3_2.a(restarted);
            m3_2.c(updater, measurePolicy, nodeCompanion.e());
            m3_2.c(updater, localMap, nodeCompanion.g());
            Function2 setCompositeKeyHash = nodeCompanion.b();
            if (updater.f() || !Intrinsics.areEqual(updater.z(), compositeKeyHash)) {
                updater.r(compositeKeyHash);
                updater.m(compositeKeyHash, setCompositeKeyHash);
            }
            content.invoke(j2_2.a(j2_2.b(restarted)), restarted, 0);
            restarted.y(2058660585);
            o0_2 rowScopeInstance = o0_2.a;
            int competitionId = todayCompetition.getCompetitionId();
            // The logo is keyed by the competition id and sized with 20.
            CompetitionLogoKt.CompetitionLogo(o_2.p(androidx.compose.foundation.layout.l_2.m(companion, 0.0F, 0.0F, h_2.h(padding), 0.0F, 11, null),
                    h_2.h(20)), competitionId, false, false, null, restarted, 6, 28);
            String name = todayCompetition.getName();
            AppTheme appTheme = AppTheme.INSTANCE;
            int appThemeStable = AppTheme.$stable;
            j0_2 nameStyle = appTheme.getTypography(restarted, appThemeStable).getLabel();
            d1_2 materialTheme = d1_2.a;
            int materialThemeStable = d1_2.b;
            long textColor = o1_2.t(materialTheme.a(restarted, materialThemeStable).i(), 0.56F, 0.0F, 0.0F, 0.0F, 14, null);
            b3_2.b(name, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, nameStyle, restarted, 0, 0, 65530);
            // This element, built from the row scope with 1.0F, sits between the name and the
            // round title.
            q0_2.a(m0_2.a(rowScopeInstance, companion, 1.0F, false, 2, null), restarted, 0);
            String roundTitle = todayCompetition.getRoundTitle();
            j0_2 roundTitleStyle = appTheme.getTypography(restarted, appThemeStable).getLabel();
            b3_2.b(roundTitle, null, o1_2.t(materialTheme.a(restarted, materialThemeStable).i(), 0.56F, 0.0F, 0.0F, 0.0F, 14, null), 0L, null, null, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, roundTitleStyle, restarted, 0, 0, 65530);
            restarted.Q();
            restarted.s();
            restarted.Q();
            restarted.Q();
            if (n_2.I()) {
                n_2.S();
            }
        }
        // When restarted.k() returns a scope, it gets a lambda that calls
        // TeamSeasonalCompetitionHeader again with the same competition and changed | 1 passed
        // through a2_2.a.
        h2_2 scope = restarted.k();
        if (scope != null) {
            // Re-invokes this composable on recomposition
            final class RecomposeLambda extends Lambda implements Function2 {
                RecomposeLambda() {
                    super(2);
                }

                @Override
                public Object invoke(Object composerArg, Object changedArg) {
                    invoke((l_2) composerArg, ((Number) changedArg).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(l_2 nextComposer, int ignored) {
                    TeamSeasonalCompetitionHeaderKt.TeamSeasonalCompetitionHeader(todayCompetition, nextComposer, a2_2.a(changed | 1));
                }
            }
            scope.a(new RecomposeLambda());
        }
    }
}
