/*
 * Singleton four-argument function: the untyped invoke casts the receiver, text, composer and
 * changed, then calls the typed invoke. That invoke passes text to b3_2.b with a colour from
 * o1_2.t, which combines the theme value d1_2.a.a(composer, d1_2.b).i() with 0.56F.
 * MatchMinuteSingletons wraps INSTANCE under 531205765, the number also passed to l0.n_2.T.
 */
package matchdetails.compose;

import c1.o1_2;

import h0.b3_2;
import h0.d1_2;

import kotlin.jvm.functions.Function4;

import wj.g0_2;

final class MatchMinuteLambda extends ik.u_2 implements Function4 {
   public static final MatchMinuteLambda INSTANCE = new MatchMinuteLambda();

   MatchMinuteLambda() {
      super(4);
   }

   public final void invoke(p.d_2 $this$AnimatedContent, String text, l0.l_2 composer, int changed) {
      ik.s_2.j($this$AnimatedContent, "$this$AnimatedContent");
      ik.s_2.j(text, "text");
      if(l0.n_2.I()) {
         l0.n_2.T(531205765, changed, -1, "com.example_studio.matchdetails.compose.ComposableSingletons$MatchMinuteKt.lambda-1.<anonymous> (MatchMinute.kt:45)");
      }

      // changed >> 3 & 14 moves the bit field that follows the receiver's field into the lowest
      // parameter field, the slot that text takes as b3_2.b's first argument. For example, changed
      // = 48 gives 48 >> 3 = 6, and 6 & 14 = 6.
      b3_2.b(text, null, o1_2.t(d1_2.a.a(composer, d1_2.b).i(), 0.56F, 0.0F, 0.0F, 0.0F, 14, null), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, changed >> 3 & 14, 0, 131066);
      if(l0.n_2.I()) {
         l0.n_2.S();
      }

   }

   @Override
   public Object invoke(Object receiver, Object text, Object composer, Object changed) {
      invoke((p.d_2)receiver, (String)text, (l0.l_2)composer, ((Number)changed).intValue());
      return g0_2.a;
   }
}
