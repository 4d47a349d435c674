/*
 * Singleton two-argument function: the untyped invoke casts its arguments and forwards to the
 * typed invoke, which calls LineUpPageContentKt.lineUpPageContent(composer, 0).
 * LineUpPageSingletons wraps INSTANCE under 610973995, the same number this class passes to
 * l0.n_2.T.
 */
package matchdetails.compose;

import common.LineUpPageContentKt;

import kotlin.jvm.functions.Function2;

import wj.g0_2;

final class LineUpPageLambda extends ik.u_2 implements Function2 {
   public static final LineUpPageLambda INSTANCE = new LineUpPageLambda();

   LineUpPageLambda() {
      super(2);
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      invoke((l0.l_2)composer, ((Number)changed).intValue());
      return g0_2.a;
   }

   public final void invoke(l0.l_2 composer, int changed) {
      // The body runs unless changed & 11 equals 2 and composer.i() is true. For example, changed
      // = 0 gives 0, so it runs, while changed = 2 leaves the choice to composer.i().
      if((changed & 11) != 2 || !composer.i()) {
         if(l0.n_2.I()) {
            l0.n_2.T(610973995, changed, -1, "com.example_studio.matchdetails.compose.ComposableSingletons$LineUpPageKt.lambda-1.<anonymous> (LineUpPage.kt:91)");
         }

         LineUpPageContentKt.lineUpPageContent(composer, 0);
         if(l0.n_2.I()) {
            l0.n_2.S();
            return;
         }
      } else {
         composer.K();
      }

   }
}
