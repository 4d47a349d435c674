/*
 * Shared three-argument item lambda, registered in AllLeaguesSingletons under key 808508968, that
 * draws a single layout element through f_2.a from a modifier built with k2.h_2.h(1).
 */
package app.homefeature.leagues;

import ik.s_2;
import ik.u_2;

import kotlin.jvm.functions.Function3;

import wj.g0_2;

final class AllLeaguesLambda2 extends u_2 implements Function3 {
  public static final AllLeaguesLambda2 instance = new AllLeaguesLambda2();

  AllLeaguesLambda2() {
    super(3);
  }

  @Override
  public Object invoke(Object obj, Object obj2, Object obj3) {
    render((y.c_2) obj, (l0.l_2) obj2, ((Number) obj3).intValue());
    return g0_2.a;
  }

  public final void render(y.c_2 item, l0.l_2 $composer, int $changed) {
    s_2.j(item, "$this$item");
    // Unlike the two-argument lambdas, the mask here is 81 and the expected value 16; on a match
    // with i() true, K() runs and the item draws nothing.
    if (($changed & 81) == 16 && $composer.i()) {
      $composer.K();
      return;
    }
    if (l0.n_2.I()) {
      l0.n_2.T(808508968, $changed, -1, "com.example.scores.homefeature.leagues.ComposableSingletons$AllLeaguesScreenKt.lambda-2.<anonymous> (AllLeaguesScreen.kt:224)");
    }
    androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.o_2.p(androidx.compose.ui.e_2.a_5, k2.h_2.h(1));
    androidx.compose.foundation.layout.f_2.a(modifier, $composer, 6);
    if (l0.n_2.I()) {
      l0.n_2.S();
    }
  }
}
