package app.common;

import kotlin.jvm.internal.Intrinsics;
import layout.LayoutState;

/** Copies a state while preserving its concrete variant. */
public abstract class StateCopier {
  /**
   * Creates a copy of the supplied state with an updated flag.
   *
   * @param source state to copy
   * @param check flag to apply in the copied state
   * @return copied state, or the source itself for any other variant
   */
  public static final LayoutState copyWithFlag(LayoutState source, boolean check) {
    // Variants other than the three listed come back unchanged, so the flag is not applied to
    // them.
    Intrinsics.checkNotNullParameter(source, "<this>");
    if (source instanceof LayoutState.Small) return new LayoutState.Small(check);
    if (source instanceof LayoutState.Medium) return new LayoutState.Medium(check);
    return (source instanceof LayoutState.Large) ? new LayoutState.Large(check) : source;
  }
}
