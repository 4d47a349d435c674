package app.home

import com.belderex.core.ResourceIds2 as ResourceIdTable

/**
 * Fixed set of sound choices; each object pairs a key with a resource id from ResourceIdTable.
 */
sealed class SoundSetting(private val name: String, private val key: String, private val resourceId: Int)
{
    /**
     * Returns key, so Sound1 gives "sound_1".
     */
    fun getName(): String
    {
        return key
    }

    fun getResourceId(): Int
    {
        return resourceId
    }

    object Sound1 : SoundSetting("settings_sound_1", "sound_1", ResourceIdTable.sound1)

    object Sound2 : SoundSetting("settings_sound_2", "sound_2", ResourceIdTable.sound2)

    object Sound3 : SoundSetting("settings_sound_3", "sound_3", ResourceIdTable.sound3)

    object Sound4 : SoundSetting("settings_sound_4", "sound_4", ResourceIdTable.sound4)

    object Sound5 : SoundSetting("settings_sound_5", "sound_5", ResourceIdTable.sound5)

    object Sound6 : SoundSetting("settings_sound_6", "sound_6", ResourceIdTable.sound6)

    object Sound7 : SoundSetting("settings_sound_7", "sound_7", ResourceIdTable.sound7)

    object Sound8 : SoundSetting("settings_sound_8", "sound_8", ResourceIdTable.sound8)
}
