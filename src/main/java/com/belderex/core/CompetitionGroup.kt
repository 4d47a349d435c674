/*
 * Holds a named group of competitions with its id, flag code, shortcut and defaultFor strings.
 * Equality, hashing and text form are written by hand over all six fields.
 */
package com.belderex.core

import com.belderex.core.models.coredata.Competition

class CompetitionGroup(
    private val name: String,
    private val competitions: List<Competition>,
    private val defaultFor: List<String>,
    private val id: Int,
    private val flagCode: String,
    val shortcut: String
) {
    /**
     * Two groups with the same id but different competition lists or names are unequal, because
     * each field is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompetitionGroup) return false
        if (name != other.name) return false
        if (competitions != other.competitions) return false
        if (defaultFor != other.defaultFor) return false
        if (id != other.id) return false
        if (flagCode != other.flagCode) return false
        if (shortcut != other.shortcut) return false
        return true
    }

    /**
     * Uses the same six fields as equals, combined with 31; change both together so that equal
     * groups keep equal hashes.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + competitions.hashCode()
        result = 31 * result + defaultFor.hashCode()
        result = 31 * result + id
        result = 31 * result + flagCode.hashCode()
        result = 31 * result + shortcut.hashCode()
        return result
    }

    override fun toString(): String {
        return "CompetitionGroup(name=$name, competitions=$competitions, defaultFor=$defaultFor, id=$id, flagCode=$flagCode, shortcut=$shortcut)"
    }
}
