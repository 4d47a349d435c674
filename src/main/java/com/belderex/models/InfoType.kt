/*
 * Same single-text shape as Info, but a distinct type, so the two can't be used in place of each
 * other.
 */
package com.belderex.models

data class InfoType(val text: String)
