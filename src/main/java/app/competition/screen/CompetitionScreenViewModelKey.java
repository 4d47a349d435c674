/*
 * Supplies the competition screen's view model key to Dagger by returning
 * CompetitionScreenViewModelName's fixed class name after checkNotNullFromProvides.
 */
package app.competition.screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CompetitionScreenViewModelKey implements Factory<String> {
    public static String getViewModelKey() {
        return (String) Preconditions.checkNotNullFromProvides(CompetitionScreenViewModelName.getViewModelClassName());
    }
}
