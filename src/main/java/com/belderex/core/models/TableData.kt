/*
 * Carries one standings block parsed by Gson, with odds taken from the JSON key odds_e2, and
 * compares blocks by the values of all six fields.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

class TableData(
        val type: String,
        var table: List<TableTeam>? = null,
        var legend: List<LegendDetail>? = null,
        var punishments: List<PunishmentDetail>? = null,
        @SerializedName("odds_e2") var odds: Odds? = null,
        var info: InfoType? = null
) {
    override fun equals(other: Any?): Boolean {
        return other is TableData && type == other.type
                && table == other.table
                && legend == other.legend
                && punishments == other.punishments
                && info == other.info
                && odds == other.odds
    }

    /**
     * Folds each field in with the usual 31 multiplier, counting null as 0. Because five of the
     * fields are var, reassigning one changes the hash.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (table?.hashCode() ?: 0)
        result = 31 * result + (legend?.hashCode() ?: 0)
        result = 31 * result + (punishments?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + (odds?.hashCode() ?: 0)
        return result
    }
}
