/*
 * Shared animated-visibility content lambda, registered in FavoriteSectionSingletons under key
 * 1793689901, that places DeleteIconKt.deleteIcon inside one box whose measure policy comes from
 * f_2.h with alignment x0.b_2.a.e(). It repeats the node set-up seen in deleteIcon, but on the
 * plain e_2.a_5 modifier and without any skip check, so the body runs on every invocation.
 */
package app.homefeature.leagues;

import ik.s_2;
import ik.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.j2_2;
import l0.m3_2;
import l0.v_2;

import p1.f0_2;
import p1.w_2;

import wj.g0_2;

final class FavoriteSectionLambda1 extends u_2 implements Function3 {
  public static final FavoriteSectionLambda1 instance = new FavoriteSectionLambda1();

  FavoriteSectionLambda1() {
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
      l0.n_2.T(1793689901, $changed, -1, "com.example.scores.homefeature.leagues.ComposableSingletons$FavoriteSectionKt.lambda-1.<anonymous> (FavoriteSection.kt:216)");
    }
    x0.b_2 contentAlignment = x0.b_2.a.e();
    $composer.y(733328855);
    androidx.compose.ui.e_2.a_2 modifier = androidx.compose.ui.e_2.a_5;
    f0_2 measurePolicy = androidx.compose.foundation.layout.f_2.h(contentAlignment, false, $composer, 6);
    $composer.y(-1323940314);
    int compositeKeyHash = l0.j_2.a($composer, 0);
    v_2 localMap = $composer.o();
    r1.g_2.a_2 nodeCompanion = r1.g_2.Q;
    Function0 nodeFactory = nodeCompanion.a();
    Function3 skippableUpdate = w_2.b(modifier);
    if (!($composer.j() instanceof l0.f_2)) {
      l0.j_2.c();
    }
    $composer.E();
    if ($composer.f()) {
      $composer.J(nodeFactory);
    } else {
      $composer.p();
    }
    l0.l_2 updater = m3_2.a($composer);
    m3_2.c(updater, measurePolicy, nodeCompanion.e());
    m3_2.c(updater, localMap, nodeCompanion.g());
    Function2 setCompositeKeyHash = nodeCompanion.b();
    // As in deleteIcon, the hash is rewritten only when f() is true or z() returns a different
    // value.
    if (updater.f() || !s_2.e(updater.z(), compositeKeyHash)) {
      updater.r(compositeKeyHash);
      updater.m(compositeKeyHash, setCompositeKeyHash);
    }
    skippableUpdate.invoke(j2_2.a(j2_2.b($composer)), $composer, 0);
    $composer.y(2058660585);
    androidx.compose.foundation.layout.g_2 scopeInstance = androidx.compose.foundation.layout.g_2.a;
    // Only the first of the four offsets is non-zero, k2.h_2.h(16); the remaining three are passed
    // as 0.
    androidx.compose.ui.e_2 paddedModifier = androidx.compose.foundation.layout.l_2.m(modifier, k2.h_2.h(16), 0.0f, 0.0f, 0.0f, 14, null);
    // With $changed 6 and $default 0, deleteIcon keeps this padded modifier instead of e_2.a_5,
    // and since 6 & 14 is 6 it skips its own R() comparison; 6 & 11 is 2, so its body can be
    // skipped when i() holds.
    DeleteIconKt.deleteIcon(paddedModifier, $composer, 6, 0);
    $composer.Q();
    $composer.s();
    $composer.Q();
    $composer.Q();
    if (l0.n_2.I()) {
      l0.n_2.S();
    }
  }
}
