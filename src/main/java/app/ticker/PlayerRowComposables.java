/*
 * Keeps the single PlayerRowLambda1, wrapped once by c_2.c, in a static field that is created when
 * the class loads.
 */
package app.ticker;

import kotlin.jvm.functions.Function2;

import s0.c_2;

public final class PlayerRowComposables {
   public static final PlayerRowComposables INSTANCE = new PlayerRowComposables();
   public static Function2 lambda1 = c_2.c(-2013593432, false, PlayerRowLambda1.INSTANCE);

   public final Function2 getLambda1() {
      return lambda1;
   }
}
