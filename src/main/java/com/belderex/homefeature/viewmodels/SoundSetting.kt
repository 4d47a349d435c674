/*
 * Defines a closed set of eight singleton sound options, each pairing a private key string, a
 * public name and a resource id taken from ResourceIds2. Because the class is sealed, a `when`
 * over SoundSetting can cover every object without an else branch. The key is private, so only
 * code inside SoundSetting can read it, while name and resId are visible to callers.
 */
package com.belderex.homefeature.viewmodels

import com.belderex.core.ResourceIds2

sealed class SoundSetting(private val key: String, val name: String, val resId: Int) {

    object Sound7: SoundSetting(
        key = "settings_sound_7",
        name = "sound_7",
        resId = ResourceIds2.sound7
    )

    object Sound5: SoundSetting(
        key = "settings_sound_5",
        name = "sound_5",
        resId = ResourceIds2.sound5
    )

    object Sound8: SoundSetting(
        key = "settings_sound_8",
        name = "sound_8",
        resId = ResourceIds2.sound8
    )

    object Sound4: SoundSetting(
        key = "settings_sound_4",
        name = "sound_4",
        resId = ResourceIds2.sound4
    )

    object Sound3: SoundSetting(
        key = "settings_sound_3",
        name = "sound_3",
        resId = ResourceIds2.sound3
    )

    object Sound2: SoundSetting(
        key = "settings_sound_2",
        name = "sound_2",
        resId = ResourceIds2.sound2
    )

    object Sound1: SoundSetting(
        key = "settings_sound_1",
        name = "sound_1",
        resId = ResourceIds2.sound1
    )

    object Sound6: SoundSetting(
        key = "settings_sound_6",
        name = "sound_6",
        resId = ResourceIds2.sound6
    )

}
