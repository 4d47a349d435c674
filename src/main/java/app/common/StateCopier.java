package app.common;

import ik.s_2;

/** Copies a state while preserving its concrete variant. */
public abstract class StateCopier {
  /**
   * Creates a copy of the supplied state with an updated flag.
   *
   * @param source state to copy
   * @param check flag to apply in the copied state
   * @return copied state, or the source itself for any other variant
   */
  public static final AdService copyWithFlag(AdService source, boolean check) {
    // Variants other than the three listed come back unchanged, so the flag is not applied to
    // them.
    s_2.j(source, "<this>");
    if (source instanceof AdService.Variant1) return new AdService.Variant1(check);
    if (source instanceof AdService.Variant2) return new AdService.Variant2(check);
    return (source instanceof AdService.Variant3) ? new AdService.Variant3(check) : source;
  }
}
