/*
 * Shared animated-visibility content lambda, registered in FavoriteSectionSingletons under key
 * 1777650889, that draws RichText.richText with its default arguments and has no skip check, so it
 * renders whenever invoked.
 */
package app.homefeature.leagues;

import app.richtext.RichText;

import ik.s_2;
import ik.u_2;

import kotlin.jvm.functions.Function3;

import wj.g0_2;

final class FavoriteSectionLambda3 extends u_2 implements Function3 {
  public static final FavoriteSectionLambda3 instance = new FavoriteSectionLambda3();

  FavoriteSectionLambda3() {
    super(3);
  }

  @Override
  public Object invoke(Object obj, Object obj2, Object obj3) {
    invoke((p.j_2) obj, (l0.l_2) obj2, ((Number) obj3).intValue());
    return g0_2.a;
  }

  public final void invoke(p.j_2 $this$AnimatedVisibility, l0.l_2 $composer, int $changed) {
    // The receiver is passed to s_2.j and not otherwise read.
    s_2.j($this$AnimatedVisibility, "$this$AnimatedVisibility");
    if (l0.n_2.I()) {
      l0.n_2.T(1777650889, $changed, -1, "com.example.scores.homefeature.leagues.ComposableSingletons$FavoriteSectionKt.lambda-3.<anonymous> (FavoriteSection.kt:303)");
    }
    RichText.richText(null, 0L, $composer, 0, 3);
    if (l0.n_2.I()) {
      l0.n_2.S();
    }
  }
}
