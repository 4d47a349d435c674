/*
 * Holds one shared content function, built once in the static initializer from -552375606, false
 * and RoundMatchInfoCardLambda.INSTANCE through s0.c_2.c.
 */
package matchdetails.compose;

import kotlin.jvm.functions.Function2;

public final class RoundMatchInfoCardSingletons {
   public static final RoundMatchInfoCardSingletons INSTANCE = new RoundMatchInfoCardSingletons();
   public static Function2 content;

   static {
      content = s0.c_2.c(-552375606, false, RoundMatchInfoCardLambda.INSTANCE);
   }

   public final Function2 getContent() {
      return content;
   }
}
