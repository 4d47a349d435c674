/*
 * Builds the delete icon: a box filled with the theme's delete background color, on the caller's
 * modifier extended with k2.h_2.h(19), holding one bar whose modifier uses k2.h_2.h(11) and
 * k2.h_2.h(1.5f) and whose color is o1_2.b.j(). The caller's $changed and $default flags decide
 * whether the body runs or K() is taken. The restart block registered at the end calls deleteIcon
 * again with the same modifier and $default.
 */
package app.homefeature.leagues;

import app.theme.AppTheme;

import c1.o1_2;

import ik.s_2;
import ik.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import l0.a2_2;
import l0.h2_2;
import l0.j2_2;
import l0.m3_2;
import l0.v_2;

import p1.f0_2;
import p1.w_2;

import wj.g0_2;

public abstract class DeleteIconKt {
  public static final void deleteIcon(androidx.compose.ui.e_2 modifier, l0.l_2 $composer, int $changed, int $default) {
    int $dirty;
    l0.l_2 $composer3 = $composer.h(-318520048);
    // Bit 0 of the default mask means the modifier argument was omitted.
    if (($default & 1) != 0) {
      // Example: $default = 1 and $changed = 0 give $dirty = 6, and 6 & 11 = 2, so the later check
      // can skip the body when i() holds.
      int $changed2 = $changed | 6;
      $dirty = $changed2;
    } else if (($changed & 14) == 0) {
      // Only when the caller left the 2, 4 and 8 bits clear is the modifier compared via R(): true
      // adds 4, false adds 2, e.g. $changed = 0 with R false gives $dirty = 2.
      $dirty = $changed | ($composer3.R(modifier) ? 4 : 2);
    } else {
      $dirty = $changed;
    }
    if (($dirty & 11) != 2 || !$composer3.i()) {
      if (($default & 1) != 0) {
        // The omitted modifier is replaced by e_2.a_5 only inside the body, so a skipped call
        // keeps the argument as passed.
        modifier = androidx.compose.ui.e_2.a_5;
      }
      if (l0.n_2.I()) {
        l0.n_2.T(-318520048, $dirty, -1, "com.example.scores.homefeature.leagues.DeleteIcon (DeleteIcon.kt:17)");
      }
      long backgroundColor = AppTheme.INSTANCE.getColors($composer3, AppTheme.$stable).getDeleteBackground();
      androidx.compose.ui.e_2 backgroundModifier = androidx.compose.foundation.c_2.c(androidx.compose.foundation.layout.o_2.p(modifier, k2.h_2.h(19)), backgroundColor, d0.g_2.f());
      $composer3.y(733328855);
      x0.b_2.a_2 alignments = x0.b_2.a;
      f0_2 measurePolicy = androidx.compose.foundation.layout.f_2.h(alignments.o(), false, $composer3, 0);
      $composer3.y(-1323940314);
      int compositeKeyHash = l0.j_2.a($composer3, 0);
      v_2 localMap = $composer3.o();
      r1.g_2.a_2 nodeCompanion = r1.g_2.Q;
      Function0 nodeFactory = nodeCompanion.a();
      Function3 skippableUpdate = w_2.b(backgroundModifier);
      if (!($composer3.j() instanceof l0.f_2)) {
        l0.j_2.c();
      }
      $composer3.E();
      // f() chooses between creating the node from nodeFactory via J() and calling p() instead.
      if ($composer3.f()) {
        $composer3.J(nodeFactory);
      } else {
        $composer3.p();
      }
      l0.l_2 updater = m3_2.a($composer3);
      m3_2.c(updater, measurePolicy, nodeCompanion.e());
      m3_2.c(updater, localMap, nodeCompanion.g());
      Function2 setCompositeKeyHash = nodeCompanion.b();
      // The hash is written through r() and m() only when updater.f() is true or the value read by
      // z() differs from compositeKeyHash, so an unchanged hash is not rewritten.
      if (updater.f() || !s_2.e(updater.z(), compositeKeyHash)) {
        updater.r(compositeKeyHash);
        updater.m(compositeKeyHash, setCompositeKeyHash);
      }
      skippableUpdate.invoke(j2_2.a(j2_2.b($composer3)), $composer3, 0);
      $composer3.y(2058660585);
      androidx.compose.foundation.layout.g_2 scopeInstance = androidx.compose.foundation.layout.g_2.a;
      // The bar's modifier starts from e_2.a_5 rather than the caller's modifier, so the caller's
      // modifier only shapes the background box.
      androidx.compose.ui.e_2 barModifier = androidx.compose.foundation.layout.o_2.i(androidx.compose.foundation.layout.o_2.t(scopeInstance.c(androidx.compose.ui.e_2.a_5, alignments.e()), k2.h_2.h(11)), k2.h_2.h(1.5f));
      long barColor = o1_2.b.j();
      androidx.compose.foundation.layout.f_2.a(androidx.compose.foundation.c_2.d(barModifier, barColor, null, 2, null), $composer3, 0);
      $composer3.Q();
      $composer3.s();
      $composer3.Q();
      $composer3.Q();
      if (l0.n_2.I()) {
        l0.n_2.S();
      }
    } else {
      $composer3.K();
    }
    // k() may return null, in which case no restart block is registered.
    h2_2 scope = $composer3.k();
    if (scope != null) {
      // Re-invokes this composable with the same arguments on recomposition.
      final androidx.compose.ui.e_2 scopedModifier = modifier;
      final class DeleteIconBlock extends u_2 implements Function2 {
        DeleteIconBlock() {
          super(2);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
          invoke((l0.l_2) obj, ((Number) obj2).intValue());
          return g0_2.a;
        }

        public final void invoke(l0.l_2 composer, int changed) {
          // $changed | 1 is passed through a2_2.a, while $default goes back unchanged, so an
          // omitted modifier takes the default path again.
          deleteIcon(scopedModifier, composer, a2_2.a($changed | 1), $default);
        }
      }
      scope.a(new DeleteIconBlock());
    }
  }
}
