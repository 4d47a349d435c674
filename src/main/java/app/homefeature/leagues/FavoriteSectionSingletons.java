package app.homefeature.leagues;

import kotlin.jvm.functions.Function3;

/** Singleton Compose lambdas used as animated visibility content in the favorite section. */
public final class FavoriteSectionSingletons {
  public static final FavoriteSectionSingletons instance = new FavoriteSectionSingletons();

  /**
   * All three are created once at class load and shared; each key must match the one traced in its
   * lambda class, so change both together.
   */
  public static Function3 favoriteSectionLambda1 = s0.c_2.c(1793689901, false, FavoriteSectionLambda1.instance);
  public static Function3 favoriteSectionLambda2 = s0.c_2.c(-131067923, false, FavoriteSectionLambda2.instance);
  public static Function3 favoriteSectionLambda3 = s0.c_2.c(1777650889, false, FavoriteSectionLambda3.instance);

  /** Returns singleton content lambda showing the delete icon. */
  public final Function3 getFavoriteSectionLambda1() {
    return favoriteSectionLambda1;
  }

  /** Returns singleton content lambda showing the section icon. */
  public final Function3 getFavoriteSectionLambda2() {
    return favoriteSectionLambda2;
  }

  /** Returns singleton content lambda showing the rich text. */
  public final Function3 getFavoriteSectionLambda3() {
    return favoriteSectionLambda3;
  }
}
