/*
 * Holds one shared content function, built once when the class loads from DividerContent.instance,
 * and hands it out through the getter.
 */
package matchdetails.compose;

import kotlin.jvm.functions.Function2;

// Composable singletons from DetailsPage.kt
public final class DetailsPageSingletons {
  public static final DetailsPageSingletons instance = new DetailsPageSingletons();

  public static Function2 singletonContent = s0.c_2.c(1680583628, false, DividerContent.instance);

  public final Function2 getSingletonContent() {
    return singletonContent;
  }
}
