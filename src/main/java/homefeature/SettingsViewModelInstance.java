package homefeature;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Provides the class name of SettingsViewModel. */
public abstract class SettingsViewModelInstance implements Factory<String> {
  /**
   * Throws NullPointerException if the name is null.
   */
  public static String getInstance() {
    return Preconditions.checkNotNullFromProvides(SettingsViewModelName.getName());
  }
}
