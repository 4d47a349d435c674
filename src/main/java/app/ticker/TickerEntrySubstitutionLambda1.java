/*
 * Calls RichText once with the CalvoTor SAMPLE_ONE and SAMPLE_TWO pair, inside the same
 * skip-or-run shape as the other ticker lambdas; it holds no state, so the single INSTANCE serves
 * every caller.
 */
package app.ticker;

import androidx.compose.foundation.layout.o_2;
import androidx.compose.ui.e_2;

import app.richtext.RichTextKt;
import app.calvotor.CalvoTor;

import ik.u_2;

import kotlin.jvm.functions.Function2;

import l0.l_2;
import l0.n_2;

import wj.g0_2;

final class TickerEntrySubstitutionLambda1 extends u_2 implements Function2 {
   public static final TickerEntrySubstitutionLambda1 INSTANCE = new TickerEntrySubstitutionLambda1();

   TickerEntrySubstitutionLambda1() {
      super(2);
   }

   public final void invoke(l_2 $composer, int $changed) {
      // With $changed 6, 6 & 11 is 2, so when i() is also true only K() runs and RichText is not
      // called; with 3 the body always runs.
      if (($changed & 11) == 2 && $composer.i()) {
         $composer.K();
      } else {
         if (n_2.I()) {
            n_2.T(-2128966748, $changed, -1, "com.belderex.matchdetails.compose.ticker.ComposableSingletons$TickerEntrySubstitutionKt.lambda-1.<anonymous> (TickerEntrySubstitution.kt:53)");
         }

         // Same call as in TickerEntrySubstitutionLambda2 except for the CalvoTor pair. Keep the
         // layout arguments of both in step.
         RichTextKt.RichText(o_2.p(e_2.a_5, k2.h_2.h(12)), CalvoTor.SAMPLE_ONE, CalvoTor.SAMPLE_TWO, null, $composer, 6, 8);
         if (n_2.I()) {
            n_2.S();
         }

      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.invoke((l_2)composer, ((Number)changed).intValue());
      Object result = g0_2.a;
      return result;
   }
}
