/*
 * Returns a fixed, fully qualified class name, which CompetitionScreenViewModelKey uses as its key
 * string.
 */
package app.competition.screen;

public abstract class CompetitionScreenViewModelName {
    public static String getViewModelClassName() {
        return "com.belderex.norverix.compose.CompetitionScreenViewModel";
    }
}
