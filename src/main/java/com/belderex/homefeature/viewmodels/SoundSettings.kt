package com.belderex.homefeature.viewmodels

/**
 * The eight bundled notification sounds in their display order.
 */
object SoundSettings {
    fun all(): List<SoundSetting> = listOf(
        SoundSetting.Sound1, SoundSetting.Sound2, SoundSetting.Sound3, SoundSetting.Sound4,
        SoundSetting.Sound5, SoundSetting.Sound6, SoundSetting.Sound7, SoundSetting.Sound8
    )
}
