package app.homefeature.leagues;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** Singleton Compose lambdas used by the all-leagues screen. */
public final class AllLeaguesSingletons {
  public static final AllLeaguesSingletons instance = new AllLeaguesSingletons();

  /**
   * Created once when the class loads and shared by every caller; each key must match the one
   * traced in its lambda class.
   */
  public static Function2 allLeaguesLambda1 = s0.c_2.c(784405646, false, AllLeaguesLambda1.instance);
  public static Function3 allLeaguesLambda2 = s0.c_2.c(808508968, false, AllLeaguesLambda2.instance);

  /** Returns cached content lambda for the leagues app bar. */
  public final Function2 getAllLeaguesLambda1() {
    return allLeaguesLambda1;
  }

  /** Returns cached content lambda for a lazy-list spacer item. */
  public final Function3 getAllLeaguesLambda2() {
    return allLeaguesLambda2;
  }
}
