package homefeature;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides the class name of YesterdayViewModel. */
public abstract class YesterdayViewModelInstance implements Factory<String> {
  /**
   * Throws ClassCastException if Preconditions.checkNotNullFromProvides returns anything other than a String or null.
   */
  public static String getInstance() {
    return Preconditions.checkNotNullFromProvides(YesterdayViewModelName.getName());
  }
}
