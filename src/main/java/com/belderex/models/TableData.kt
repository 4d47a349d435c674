/*
 * Models one standings table identified by type, with optional rows, legend, punishments, info and
 * odds read from the "odds_e2" key. Equality and hashing cover the same six fields, so tables with
 * matching content compare and hash alike.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

class TableData(
    val type: String,
    var table: List<TableTeam>? = null,
    var legend: List<LegendDetail>? = null,
    var punishments: List<PunishmentDetail>? = null,
    @SerializedName(value = "odds_e2") var odds: Odds? = null,
    var info: InfoType? = null
) {
    override fun equals(other: Any?): Boolean {
        if (other !is TableData) return false
        return type == other.type && table == other.table && legend == other.legend &&
            punishments == other.punishments && info == other.info && odds == other.odds
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // A null field adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (table?.hashCode() ?: 0)
        result = 31 * result + (legend?.hashCode() ?: 0)
        result = 31 * result + (punishments?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + (odds?.hashCode() ?: 0)
        return result
    }
}
