/*
 * Holds one shared content function, built once in the static initializer from 531205765, false
 * and MatchMinuteLambda.INSTANCE through s0.c_2.c.
 */
package matchdetails.compose;

import kotlin.jvm.functions.Function4;

public final class MatchMinuteSingletons {
   public static final MatchMinuteSingletons INSTANCE = new MatchMinuteSingletons();
   public static Function4 content;

   static {
      content = s0.c_2.c(531205765, false, MatchMinuteLambda.INSTANCE);
   }

   public final Function4 getContent() {
      return content;
   }
}
