/*
 * Shared two-argument content lambda, registered in AllLeaguesSingletons under key 784405646, that
 * unpacks the composer and int flags and draws AppBar.appBar with its default arguments.
 */
package app.homefeature.leagues;

import app.ui.appbar.AppBar;

import ik.u_2;

import kotlin.jvm.functions.Function2;

import wj.g0_2;

final class AllLeaguesLambda1 extends u_2 implements Function2 {
  public static final AllLeaguesLambda1 instance = new AllLeaguesLambda1();

  AllLeaguesLambda1() {
    super(2);
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    invoke((l0.l_2) obj, ((Number) obj2).intValue());
    return g0_2.a;
  }

  public final void invoke(l0.l_2 $composer, int $changed) {
    // If the flags masked with 11 equal 2 and $composer.i() holds, K() is called instead and the
    // app bar is not drawn.
    if (($changed & 11) == 2 && $composer.i()) {
      $composer.K();
      return;
    }
    if (l0.n_2.I()) {
      l0.n_2.T(784405646, $changed, -1, "com.example.scores.homefeature.leagues.ComposableSingletons$AllLeaguesScreenKt.lambda-1.<anonymous> (AllLeaguesScreen.kt:124)");
    }
    AppBar.appBar(null, null, $composer, 0, 3);
    if (l0.n_2.I()) {
      l0.n_2.S();
    }
  }
}
