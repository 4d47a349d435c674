package homefeature;

/** Fully qualified class name of YesterdayViewModel. */
public abstract class YesterdayViewModelName {
  /**
   * The string is hard-coded, so update it if this ViewModel is renamed or moved.
   */
  public static String getName() {
    return "com.belderex.homefeature.viewmodels.YesterdayViewModel";
  }
}
