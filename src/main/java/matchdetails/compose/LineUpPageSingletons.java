/*
 * Holds one shared content function, built once in the static initializer by passing 610973995,
 * false and LineUpPageLambda.INSTANCE to s0.c_2.c.
 */
package matchdetails.compose;

import kotlin.jvm.functions.Function2;

public final class LineUpPageSingletons {
   public static final LineUpPageSingletons INSTANCE = new LineUpPageSingletons();
   public static Function2 content;

   static {
      content = s0.c_2.c(610973995, false, LineUpPageLambda.INSTANCE);
   }

   public final Function2 getContent() {
      return content;
   }
}
