/*
 * Being a sealed class, the choices can be matched exhaustively in when expressions. Callers read
 * each one's key and resource id through its two getters.
 */
package app.home

import com.belderex.core.ResourceIds2

/**
 * Fixed set of sound choices; each object pairs a key with a resource id from ResourceIds2.
 */
sealed class SoundSetting(private val name: String, private val key: String, private val resourceId: Int)
{
    /**
     * Returns the key, for example "sound_1" for Sound1, not the first constructor argument.
     */
    fun getName(): String
    {
        return key
    }

    /**
     * Returns the ResourceIds2 id given to this choice.
     */
    fun getResourceId(): Int
    {
        return resourceId
    }

    /**
     * Each object's strings share one number, for example Sound1 with settings_sound_1 and
     * sound_1.
     */
    object Sound1 : SoundSetting("settings_sound_1", "sound_1", ResourceIds2.sound1)

    object Sound2 : SoundSetting("settings_sound_2", "sound_2", ResourceIds2.sound2)

    object Sound3 : SoundSetting("settings_sound_3", "sound_3", ResourceIds2.sound3)

    object Sound4 : SoundSetting("settings_sound_4", "sound_4", ResourceIds2.sound4)

    object Sound5 : SoundSetting("settings_sound_5", "sound_5", ResourceIds2.sound5)

    object Sound6 : SoundSetting("settings_sound_6", "sound_6", ResourceIds2.sound6)

    object Sound7 : SoundSetting("settings_sound_7", "sound_7", ResourceIds2.sound7)

    object Sound8 : SoundSetting("settings_sound_8", "sound_8", ResourceIds2.sound8)
}
