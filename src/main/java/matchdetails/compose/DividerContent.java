/*
 * Draws a 1 dp tall spacer through a single shared lambda. The boxed invoke unboxes the int flag
 * and forwards to the typed invoke, which returns early on the skip path, and otherwise emits the
 * spacer with trace calls around it while tracing is enabled.
 */
package matchdetails.compose;

import ik.Lambda;

import kotlin.jvm.functions.Function2;

import l0.Composer;

import wj.Unit;

// One dp high spacer from DetailsPage.kt
final class DividerContent extends Lambda implements Function2 {
    public static final DividerContent instance = new DividerContent();

  DividerContent() {
    super(2);
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    invoke((Composer) composer, ((Number) changed).intValue());
    return Unit.a;
  }

  public final void invoke(Composer composer, int changed) {
    // When the flag check passes and composer.i() is true, K() is called and nothing is emitted.
    if ((changed & 0xb) == 2 && composer.i()) {
      composer.K();
      return;
    }

    if (l0.n_2.I()) {
      l0.n_2.T(1680583628, changed, -1, "com.sportsapp.matchdetails.compose.ComposableSingletons$DetailsPageKt.lambda-1.<anonymous> (DetailsPage.kt:84)");
    }
    androidx.compose.foundation.layout.f_2.a(androidx.compose.foundation.layout.o_2.i(androidx.compose.ui.e_2.a_5, k2.h_2.h(1)), composer, 6);
    if (l0.n_2.I()) {
      l0.n_2.S();
    }
  }
}
