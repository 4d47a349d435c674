/*
 * Holds the two substitution lambdas, each wrapped once by c_2.c at class load; each numeric key
 * matches the one that lambda passes to n_2.T.
 */
package app.ticker;

import kotlin.jvm.functions.Function2;

import s0.c_2;

public final class TickerEntryComposables {
   public static final TickerEntryComposables INSTANCE = new TickerEntryComposables();
   public static Function2 lambda1 = c_2.c(-2128966748, false, TickerEntrySubstitutionLambda1.INSTANCE);
   public static Function2 lambda2 = c_2.c(-1529401381, false, TickerEntrySubstitutionLambda2.INSTANCE);

   public final Function2 getLambda1() {
      return lambda1;
   }

   public final Function2 getLambda2() {
      return lambda2;
   }
}
