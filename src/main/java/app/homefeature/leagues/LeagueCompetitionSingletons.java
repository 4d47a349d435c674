package app.homefeature.leagues;

import kotlin.jvm.functions.Function3;

/** Singleton Compose lambdas used by the league competition row. */
public final class LeagueCompetitionSingletons {
  public static final LeagueCompetitionSingletons instance = new LeagueCompetitionSingletons();

  /**
   * Created once at class load and shared; the key must match the one traced in
   * LeagueCompetitionLambda1.
   */
  public static Function3 leagueCompetitionLambda1 = s0.c_2.c(-1638653568, false, LeagueCompetitionLambda1.instance);

  /** Returns singleton content lambda for the icon visibility animation. */
  public final Function3 getLeagueCompetitionLambda1() {
    return leagueCompetitionLambda1;
  }
}
