/*
 * Shared animated-visibility content lambda, registered in FavoriteSectionSingletons under key
 * -131067923, that draws Drawables.favoriteSectionIcon at k2.h_2.h(24) with an offset of
 * k2.h_2.h(16) in the third padding position, tinted from the theme.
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

final class FavoriteSectionLambda2 extends u_2 implements Function3 {
  public static final FavoriteSectionLambda2 instance = new FavoriteSectionLambda2();

  FavoriteSectionLambda2() {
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
      l0.n_2.T(-131067923, $changed, -1, "com.example.scores.homefeature.leagues.ComposableSingletons$FavoriteSectionKt.lambda-2.<anonymous> (FavoriteSection.kt:282)");
    }
    w4.b_2 painter = w4.j_2.a(Drawables.favoriteSectionIcon, null, null, null, 0, $composer, 0, 30);
    androidx.compose.ui.e_2 paddedModifier = androidx.compose.foundation.layout.l_2.m(androidx.compose.ui.e_2.a_5, 0.0f, 0.0f, k2.h_2.h(16), 0.0f, 11, null);
    // The tint reads d1_2.a.a twice, once for color i() and once for flag o(), and passes 0.87 to
    // o1_2.t when o() is true, otherwise 0.38; the description string is empty.
    t.u_2.a(painter, "", androidx.compose.foundation.layout.o_2.p(paddedModifier, k2.h_2.h(24)), null, null, 0.0f, p1_2.a_2.b(p1_2.b, o1_2.t(d1_2.a.a($composer, d1_2.b).i(), (d1_2.a.a($composer, d1_2.b).o() ? 0.87f : 0.38f), 0.0f, 0.0f, 0.0f, 14, null), 0, 2, null), $composer, 432, 56);
    if (l0.n_2.I()) {
      l0.n_2.S();
    }
  }
}
