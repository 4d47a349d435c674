/*
 * Immutable value type for a named group of competitions, holding a competitions list, a
 * defaultFor list, a numeric id, a flag code and a shortcut. All six fields take part in equals,
 * hashCode and toString, so groups with matching fields can be used interchangeably as map keys or
 * set members. The lists are stored as passed, not copied, so changing them afterwards changes the
 * group's equality and hash.
 */
package com.belderex.core;

import java.util.List;

import ik.Intrinsics;

public final class CompetitionGroup {
   private final String name;
   private final List competitions;
   private final List defaultFor;
   private final int id;
   private final String flagCode;
   private final String shortcut;

   public CompetitionGroup(String name, List competitions, List defaultFor, int id, String flagCode, String shortcut) {
      super();
      Intrinsics.j(name, "name");
      Intrinsics.j(competitions, "competitions");
      Intrinsics.j(defaultFor, "defaultFor");
      Intrinsics.j(flagCode, "flagCode");
      Intrinsics.j(shortcut, "shortcut");

      this.name = name;
      this.competitions = competitions;
      this.defaultFor = defaultFor;
      this.id = id;
      this.flagCode = flagCode;
      this.shortcut = shortcut;
   }

   public final String getShortcut() {
      return this.shortcut;
   }

   @Override
   public boolean equals(Object other) {
      // Checks the fields in declaration order and stops at the first mismatch; id is compared as
      // a primitive and the other fields through Intrinsics.e.
      if (this == other) {
         return true;
      } else if (!(other instanceof CompetitionGroup)) {
         return false;
      } else {
         CompetitionGroup group = (CompetitionGroup)other;
         if (!Intrinsics.e(this.name, group.name)) {
            return false;
         } else if (!Intrinsics.e(this.competitions, group.competitions)) {
            return false;
         } else if (!Intrinsics.e(this.defaultFor, group.defaultFor)) {
            return false;
         } else if (this.id != group.id) {
            return false;
         } else if (!Intrinsics.e(this.flagCode, group.flagCode)) {
            return false;
         } else {
            return Intrinsics.e(this.shortcut, group.shortcut);
         }
      }
   }

   @Override
   public int hashCode() {
      int result = this.name.hashCode();
      // Folds the six fields with multiplier 31, in the same order that equals checks them, and
      // lets int overflow wrap.
      return ((((result * 31 + this.competitions.hashCode()) * 31 + this.defaultFor.hashCode()) * 31 + this.id) * 31 + this.flagCode.hashCode()) * 31 + this.shortcut.hashCode();
   }

   @Override
   public String toString() {
      String name = this.name;
      List competitions = this.competitions;
      List defaultFor = this.defaultFor;
      int id = this.id;
      String flagCode = this.flagCode;
      String shortcut = this.shortcut;
      return "CompetitionGroup(name=" + name + ", competitions=" + competitions + ", defaultFor=" + defaultFor + ", id=" + id + ", flagCode=" + flagCode + ", shortcut=" + shortcut + ")";
   }
}
