/*
 * Lists all eight sound choices in order, Sound1 through Sound8.
 */
package app.home

val SOUND_OPTIONS = listOf(SoundSetting.Sound1, SoundSetting.Sound2, SoundSetting.Sound3, SoundSetting.Sound4,
                           SoundSetting.Sound5, SoundSetting.Sound6, SoundSetting.Sound7, SoundSetting.Sound8)
