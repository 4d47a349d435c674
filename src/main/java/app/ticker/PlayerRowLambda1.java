/*
 * Stateless Function2 singleton; apart from the I()-guarded T and S calls, its typed invoke does
 * no other work.
 */
package app.ticker;

import ik.u_2;

import kotlin.jvm.functions.Function2;

import l0.l_2;
import l0.n_2;

import wj.g0_2;

final class PlayerRowLambda1 extends u_2 implements Function2 {
   public static final PlayerRowLambda1 INSTANCE = new PlayerRowLambda1();

   PlayerRowLambda1() {
      super(2);
   }

   public final void invoke(l_2 $composer, int $changed) {
      // Skip check: 2 and 6 both give 2 under & 11, while 3 gives 3; K() replaces the body only
      // when the result is 2 and i() is also true.
      if (($changed & 11) == 2 && $composer.i()) {
         $composer.K();
      } else {
         if (n_2.I()) {
            n_2.T(-2013593432, $changed, -1, "com.belderex.matchdetails.compose.ticker.ComposableSingletons$PlayerRowKt.lambda-1.<anonymous> (PlayerRow.kt:50)");
         }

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
