package app.competition.screen;

public abstract class CompetitionScreenViewModelKey implements vj.a_2 {
    public static String getViewModelKey() {
        // The result is cast to String; a non-String result throws ClassCastException.
        return (String) ti.b_2.c(CompetitionScreenViewModelName.getViewModelClassName());
    }
}
