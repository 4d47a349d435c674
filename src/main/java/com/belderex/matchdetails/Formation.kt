/*
 * Describes a team shape by its outfield line counts. It rejects any shape that does not make
 * eleven players once the goalkeeper is added. toString prints dash-separated counts and skips a
 * midfield line that is zero. Equality and hashing use all four counts.
 */
package com.belderex.matchdetails

data class Formation(val defenders: Int, val defensiveMiddles: Int, val offensiveMiddles: Int, val attackers: Int) {
    init {
        // The +1 is the goalkeeper, so the outfield counts must sum to 10. For example, 4,2,3,1
        // passes, while 4,4,3,1 throws an AssertionError.
        if (defenders + defensiveMiddles + offensiveMiddles + attackers + 1 != 11)
            throw AssertionError("invalid formation, has to be exactly 11 players")
    }

    override fun toString(): String {
        // Examples: (4,2,3,1) gives "4-2-3-1", (4,0,4,2) gives "4-4-2", and (4,4,0,2) also gives
        // "4-4-2". When both midfield counts are zero, the middle number printed is 0.
        return if (defensiveMiddles != 0 && offensiveMiddles != 0) {
            "$defenders-$defensiveMiddles-$offensiveMiddles-$attackers"
        } else if (defensiveMiddles == 0) {
            "$defenders-$offensiveMiddles-$attackers"
        } else {
            "$defenders-$defensiveMiddles-$attackers"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is Formation) return false
        return this.defenders == other.defenders && this.defensiveMiddles == other.defensiveMiddles && this.offensiveMiddles == other.offensiveMiddles && this.attackers == other.attackers
    }

    /**
     * Combines the same four fields that equals compares, using the 31 multiplier, so equal
     * formations hash equally.
     */
    override fun hashCode(): Int {
        var result = defenders
        result = 31 * result + defensiveMiddles
        result = 31 * result + offensiveMiddles
        result = 31 * result + attackers
        return result
    }
}
