/*
 * Single callback that passes a fragment name and a fragment title as strings.
 */
package com.belderex.homefeature.listener

interface OnSettingClickListener {
    fun settingSelected(fragmentName: String, fragmentTitle: String)
}
