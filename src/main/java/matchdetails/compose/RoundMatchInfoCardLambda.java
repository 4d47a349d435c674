/*
 * Singleton two-argument function that loads the CoreDrawables.ROUND_MATCH_INFO painter through
 * u1.f_2.d and hands it to t.u_2.a with a colour filter built by p1_2.a_2.b. The body uses the
 * same changed & 11 test as the other lambdas here and calls composer.K() when that test fails.
 * RoundMatchInfoCardSingletons wraps INSTANCE under -552375606.
 */
package matchdetails.compose;

import c1.o1_2;
import c1.p1_2;

import com.belderex.core.CoreDrawables;

import h0.d1_2;

import kotlin.jvm.functions.Function2;

import wj.g0_2;

final class RoundMatchInfoCardLambda extends ik.u_2 implements Function2 {
   public static final RoundMatchInfoCardLambda INSTANCE = new RoundMatchInfoCardLambda();

   RoundMatchInfoCardLambda() {
      super(2);
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      invoke((l0.l_2)composer, ((Number)changed).intValue());
      return g0_2.a;
   }

   public final void invoke(l0.l_2 composer, int changed) {
      if((changed & 11) != 2 || !composer.i()) {
         if(l0.n_2.I()) {
            l0.n_2.T(-552375606, changed, -1, "com.example_studio.matchdetails.compose.ComposableSingletons$RoundMatchInfoCardKt.lambda-1.<anonymous> (RoundMatchInfoCard.kt:44)");
         }

         f1.d_2 painter = u1.f_2.d(CoreDrawables.ROUND_MATCH_INFO, composer, 0);
         p1_2.a_2 colorFilterCompanion = p1_2.b;
         d1_2 materialTheme = d1_2.a;
         // materialTheme.a(composer, materialThemeStable) is fetched twice in the next call. Its
         // .i() gives the base colour, and its .o() picks the factor: 0.32F when true, 0.38F when
         // false.
         int materialThemeStable = d1_2.b;
         // Tint is more transparent in the light theme
         t.u_2.a(painter, "", null, null, null, 0.0F, p1_2.a_2.b(colorFilterCompanion, o1_2.t(materialTheme.a(composer, materialThemeStable).i(), materialTheme.a(composer, materialThemeStable).o() ? 0.32F : 0.38F, 0.0F, 0.0F, 0.0F, 14, null), 0, 2, null), composer, 56, 60);
         if(l0.n_2.I()) {
            l0.n_2.S();
            return;
         }
      } else {
         composer.K();
      }

   }
}
