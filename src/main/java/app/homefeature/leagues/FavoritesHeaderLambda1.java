/*
 * Shared four-argument lambda, registered in FavoritesHeaderSingletons under key -466425309, that
 * draws each header string handed to it with RichTextLabel.richTextLabel.
 */
package app.homefeature.leagues;

import app.richtext.RichTextLabel;

import ik.s_2;
import ik.u_2;

import kotlin.jvm.functions.Function4;

import wj.g0_2;

final class FavoritesHeaderLambda1 extends u_2 implements Function4 {
  public static final FavoritesHeaderLambda1 instance = new FavoritesHeaderLambda1();

  FavoritesHeaderLambda1() {
    super(4);
  }

  @Override
  public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
    render((p.d_2) obj, (String) obj2, (l0.l_2) obj3, ((Number) obj4).intValue());
    return g0_2.a;
  }

  public final void render(p.d_2 $this$AnimatedContent, String it, l0.l_2 $composer, int $changed) {
    s_2.j($this$AnimatedContent, "$this$AnimatedContent");
    s_2.j(it, "it");
    if (l0.n_2.I()) {
      l0.n_2.T(-466425309, $changed, -1, "com.example.scores.homefeature.leagues.ComposableSingletons$FavoritesHeaderKt.lambda-1.<anonymous> (FavoritesHeader.kt:41)");
    }
    // Only the bits of $changed within 112 are forwarded as richTextLabel's flags, and the string
    // arrives as its second argument.
    RichTextLabel.richTextLabel(null, it, null, $composer, $changed & 112, 5);
    if (l0.n_2.I()) {
      l0.n_2.S();
    }
  }
}
