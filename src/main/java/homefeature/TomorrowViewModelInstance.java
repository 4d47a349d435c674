package homefeature;

import vj.a_2;

/** Provides the class name of TomorrowViewModel. */
public abstract class TomorrowViewModelInstance implements a_2 {
  /**
   * Throws ClassCastException if ti.b_2.c returns anything other than a String or null.
   */
  public static String getInstance() {
    return (String) ti.b_2.c(TomorrowViewModelName.getName());
  }
}
