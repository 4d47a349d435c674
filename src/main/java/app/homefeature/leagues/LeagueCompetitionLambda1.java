/*
 * Shared animated-visibility content lambda, registered in LeagueCompetitionSingletons under key
 * -1638653568, that draws Drawables.leagueCompetitionIcon at k2.h_2.h(27) with an empty
 * description and a tint from the theme. It has no skip check, so it draws on every invocation.
 */
package app.homefeature.leagues;

import app.resources.Drawables;

import c1.o1_2;
import c1.p1_2;

import h0.d1_2;

import ik.s_2;
import ik.u_2;

import kotlin.jvm.functions.Function3;

import wj.g0_2;

final class LeagueCompetitionLambda1 extends u_2 implements Function3 {
  public static final LeagueCompetitionLambda1 instance = new LeagueCompetitionLambda1();

  LeagueCompetitionLambda1() {
    super(3);
  }

  @Override
  public Object invoke(Object obj, Object obj2, Object obj3) {
    invoke((p.j_2) obj, (l0.l_2) obj2, ((Number) obj3).intValue());
    return g0_2.a;
  }

  public final void invoke(p.j_2 $this$AnimatedVisibility, l0.l_2 $composer, int $changed) {
    s_2.j($this$AnimatedVisibility, "$this$AnimatedVisibility");
    if (l0.n_2.I()) {
      l0.n_2.T(-1638653568, $changed, -1, "com.example.scores.homefeature.leagues.ComposableSingletons$LeagueCompetitionKt.lambda-1.<anonymous> (LeagueCompetition.kt:103)");
    }
    w4.b_2 painter = w4.j_2.a(Drawables.leagueCompetitionIcon, null, null, null, 0, $composer, 0, 30);
    androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.o_2.p(androidx.compose.ui.e_2.a_5, k2.h_2.h(27));
    // The tint uses color i() from d1_2.a.a and passes 0.32 as the first float to o1_2.t when o()
    // is true, otherwise 0.38, unlike the 0.87 used for the favorite section icon.
    t.u_2.a(painter, "", modifier, null, null, 0.0f, p1_2.a_2.b(p1_2.b, o1_2.t(d1_2.a.a($composer, d1_2.b).i(), (d1_2.a.a($composer, d1_2.b).o() ? 0.32f : 0.38f), 0.0f, 0.0f, 0.0f, 14, null), 0, 2, null), $composer, 432, 56);
    if (l0.n_2.I()) {
      l0.n_2.S();
    }
  }
}
