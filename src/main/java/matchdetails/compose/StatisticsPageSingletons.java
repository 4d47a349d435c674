/*
 * Holds one shared content function, built once in the static initializer from -1195538928, false
 * and StatisticsPageLambda.INSTANCE through s0.c_2.c.
 */
package matchdetails.compose;

import kotlin.jvm.functions.Function2;

public final class StatisticsPageSingletons {
   public static final StatisticsPageSingletons INSTANCE = new StatisticsPageSingletons();
   public static Function2 content;

   static {
      content = s0.c_2.c(-1195538928, false, StatisticsPageLambda.INSTANCE);
   }

   public final Function2 getContent() {
      return content;
   }
}
