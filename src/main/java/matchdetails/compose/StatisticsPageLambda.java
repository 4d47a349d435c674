/*
 * Singleton two-argument function: the untyped invoke casts its arguments, and the typed invoke
 * calls StatisticsPageContentKt.statisticsPageContent(composer, 0). StatisticsPageSingletons wraps
 * INSTANCE under -1195538928, matching the number passed to l0.n_2.T.
 */
package matchdetails.compose;

import common.StatisticsPageContentKt;

import kotlin.jvm.functions.Function2;

import wj.g0_2;

final class StatisticsPageLambda extends ik.u_2 implements Function2 {
   public static final StatisticsPageLambda INSTANCE = new StatisticsPageLambda();

   StatisticsPageLambda() {
      super(2);
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      invoke((l0.l_2)composer, ((Number)changed).intValue());
      return g0_2.a;
   }

   public final void invoke(l0.l_2 composer, int changed) {
      // Same test as the other content lambdas: changed = 2 gives 2 & 11 = 2, so the body then
      // runs only if composer.i() is false.
      if((changed & 11) != 2 || !composer.i()) {
         if(l0.n_2.I()) {
            l0.n_2.T(-1195538928, changed, -1, "com.example_studio.matchdetails.compose.ComposableSingletons$StatisticsPageKt.lambda-1.<anonymous> (StatisticsPage.kt:136)");
         }

         StatisticsPageContentKt.statisticsPageContent(composer, 0);
         if(l0.n_2.I()) {
            l0.n_2.S();
            return;
         }
      } else {
         composer.K();
      }

   }
}
