package app.homefeature.leagues;

import kotlin.jvm.functions.Function4;

/** Singleton Compose lambdas used by the favorites header animation content. */
public final class FavoritesHeaderSingletons {
  public static final FavoritesHeaderSingletons instance = new FavoritesHeaderSingletons();

  /**
   * Created once at class load and shared; the key must match the one traced in
   * FavoritesHeaderLambda1.
   */
  public static Function4 favoritesHeaderLambda1 = s0.c_2.c(-466425309, false, FavoritesHeaderLambda1.instance);

  /** Returns singleton animated content lambda for the favorites header text. */
  public final Function4 getFavoritesHeaderLambda1() {
    return favoritesHeaderLambda1;
  }
}
