/*
 * Builds the transform for each change of header text by passing r_2.v and r_2.x, each called with
 * default arguments, to p.b_2.f; the receiver is only handed to s_2.j.
 */
package app.homefeature.leagues;

import ik.s_2;
import ik.u_2;

import kotlin.jvm.functions.Function1;

import p.r_2;

/** Content transform used when the favorites header text changes. */
final class FavoritesHeaderTransition extends u_2 implements Function1 {
  public static final FavoritesHeaderTransition instance = new FavoritesHeaderTransition();

  FavoritesHeaderTransition() {
    super(1);
  }

  @Override
  public Object invoke(Object obj) {
    return createTransition((p.f_2) obj);
  }

  public final p.o_2 createTransition(p.f_2 $this$AnimatedContent) {
    s_2.j($this$AnimatedContent, "$this$AnimatedContent");
    return p.b_2.f(r_2.v(null, 0.0f, 3, null), r_2.x(null, 0.0f, 3, null));
  }
}
