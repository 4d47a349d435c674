package app.homefeature.leagues;

import androidx.lifecycle.d0_2;

import com.belderex.core.models.coredata.Competition;

import ik.s_2;

/** Observable wrapper for a competition and its count state. */
public final class CompetitionItem {
  private final Competition competition;
  private final d0_2 countData;

  /**
   * Creates an item with an initial count.
   *
   * @param counts initial count
   * @param competition backing competition model
   */
  public CompetitionItem(int counts, Competition competition) {
    s_2.j(competition, "competition");
    this.competition = competition;
    // The count starts at the given value and later changes go through setCount.
    this.countData = new d0_2(counts);
  }

  /** Returns the wrapped competition model. */
  public final Competition getCompetition() {
    return competition;
  }

  /** Returns the current count, or 0 when none is set. */
  public final int getCount() {
    Integer number = (Integer) countData.e();
    // A missing value reads as 0 instead of failing when unboxed.
    return number == null ? 0 : number;
  }

  /** Returns the observable count state. */
  public final d0_2 getCountData() {
    return countData;
  }

  /** Updates the count. */
  public final void setCount(int counts) {
    countData.m(counts);
  }

  /** Compares competition items by underlying competition id. */
  @Override
  public boolean equals(Object other) {
    // Items with the same competition id are equal whatever their counts.
    return (other instanceof CompetitionItem)
        && ((CompetitionItem) other).competition.getId() == competition.getId();
  }

  /** Returns hash code derived from the competition id, consistent with equals. */
  @Override
  public int hashCode() {
    return competition.getId();
  }
}
