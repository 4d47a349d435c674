/*
 * Plain holder for one text string, with data-class equality and copy.
 */
package com.belderex.models

data class Info(val text: String)
