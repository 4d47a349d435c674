/*
 * Extension that swaps every "EN" in a string for "GB".
 */
package com.belderex.core

fun String.replaceEnWithGb(): String {
    return replace("EN", "GB")
}
