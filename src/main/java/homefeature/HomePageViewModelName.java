package homefeature;

/** Fully qualified class name of HomePageViewModel. */
public abstract class HomePageViewModelName {
  /**
   * The string is hard-coded, so update it if this ViewModel is renamed or moved.
   */
  public static String getName() {
    return "com.belderex.homefeature.viewmodels.HomePageViewModel";
  }
}
