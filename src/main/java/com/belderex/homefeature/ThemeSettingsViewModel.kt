/*
 * Backs a theme settings screen by holding an editable copy of the stored theme and building the
 * list of selectable themes. Each theme the repository emits is written into localTheme; the
 * setters replace that value with a UserTheme, and saveCurrentTheme writes it back. loadCoreData
 * fetches core data, whose push groups are reordered for the device country, and the first usable
 * group id is exposed through getCurrentId. loadPushGroupData fetches push group data, which
 * becomes themeList: the default theme created in init followed by one TeamTheme per team. init
 * must run before push group data arrives, and a theme must have been received before any setter
 * or save is called.
 */
package com.belderex.homefeature

import android.content.Context
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.AppModule
import com.belderex.core.CyreZaViewModel
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.map
import com.belderex.core.util.switchMap
import com.belderex.core.util.zip
import com.belderex.models.PushGroupInfoParams
import com.belderex.models.TeamTheme
import com.belderex.models.Theme
import com.belderex.models.CyreZaTheme
import com.belderex.models.UserTheme
import com.belderex.models.coredata.CoreDataParams
import java.util.Locale

class ThemeSettingsViewModel : CyreZaViewModel() {
    private val repoTheme = AppModule.themeRepo.theme
    private val teamThemes = AppModule.themeRepo.teamThemes
    private val localTheme = MutableLiveData<Theme>()
    /**
     * Each repository theme overwrites localTheme, so unsaved edits are replaced when the
     * repository emits again. The source switched to is localTheme itself, so values set by the
     * setters reach observers of theme.
     */
    private val _theme = repoTheme.switchMap { localThemeValue ->
        localTheme.value = localThemeValue
        localTheme
    }
    private lateinit var cyreZaTheme: CyreZaTheme

    val theme: LiveData<Theme> get() = _theme

    private val params = MutableLiveData<CoreDataParams>()
    private var coreData = params.switchMap { params ->
        AppModule.coreDataRepo.getCoreData(params, false)
    }.also {
        register(it)
    }
    /**
     * Example: with groups [A defaultFor [US, CA], B defaultFor [DE]] and country DE, the result
     * is [B, A]; A never moves because it lists two countries. The move edits the list inside
     * res.data, and toList exposes a copy of it.
     */
    private var pushGroupList = coreData.map { res ->
        val pushGroupInfos = res.data?.pushGroupInfos
        // The group that is the default for the user's country is moved to the front
        pushGroupInfos?.firstOrNull { info ->
            info.defaultFor.size == 1 && info.defaultFor.contains(Utils.getCountry(Locale.getDefault()))
        }?.let { item ->
            pushGroupInfos.remove(item)
            pushGroupInfos.add(0, item)
        }
        Resource(res.state, pushGroupInfos?.toList(), res.error)
    }.also {
        register(it)
    }
    private val idParams = MutableLiveData<Int>()
    private var id = pushGroupList.zip(idParams).map { pair ->
        if ("ec" == "br") {
            Resource(pair.first.state, 303, pair.first.error)
        } else {
            // Example: on SUCCESS with group ids [-1, 7, 9] the result is 7. Any other state, null
            // data, or no id of at least 0 gives -1. The value in idParams is only paired, never
            // read.
            Resource(
                pair.first.state,
                pair.first.data?.takeIf {
                    pair.first.state == Resource.Companion.State.SUCCESS
                }?.firstOrNull {
                    it.id >= 0
                }?.id ?: -1,
                pair.first.error
            )
        }
    }
    private val pushGroupParams = MutableLiveData<PushGroupInfoParams>()
    private var pushGroupData = pushGroupParams.switchMap { params ->
        AppModule.pushGroupRepo.getPushGroupData(params)
    }.also {
        register(it)
    }

    val themeList: LiveData<Resource<List<Theme>>> = pushGroupData.map { resource ->
        Resource<List<Theme>>(
            resource.state,
            mutableListOf<Theme>().apply {
                // cyreZaTheme is lateinit, so init must run before pushGroupData emits. It is
                // always the first entry.
                add(cyreZaTheme)
                // Only the first entry's teams are used. An empty list adds no team themes.
                resource.data?.data?.firstOrNull()?.teams?.map { team ->
                    val primary: Int = team.primaryColor?.takeIf { it.isNotBlank() }?.run {
                        // A null or blank color falls back to black; Color.parseColor throws on a
                        // string it cannot parse.
                        Color.parseColor(this)
                    } ?: Color.BLACK
                    // Without a secondary color, white is chosen when its contrast ratio with
                    // primary exceeds 1.5, otherwise black. A black primary gives ratio 21, so
                    // white; a white primary gives 1, so black.
                    val secondary: Int = team.secondaryColor?.takeIf { it.isNotBlank() }?.run {
                        Color.parseColor(this)
                    } ?: if (ColorUtils.calculateContrast(Color.WHITE, primary) > 1.5) Color.WHITE else Color.BLACK
                    TeamTheme(
                        team.id,
                        team.teamGuid ?: "",
                        team.name,
                        primary,
                        secondary,
                        primary,
                        secondary,
                    )
                }?.forEach {
                    add(it)
                }
            },
            resource.error
        )
    }

    fun getCurrentId() = id

    fun loadCoreData(
        country: String,
        deviceType: Int,
        language: String,
        versionCode: Long
    ) {
        // The params are replaced only when they differ by equals, so repeating a call with the
        // same values does not start a new fetch.
        CoreDataParams(
            country,
            deviceType,
            language,
            versionCode
        ).let { coreDataParams ->
            if (params.value != coreDataParams) {
                params.value = coreDataParams
            }
        }
    }

    fun loadPushGroupData(
        country: String,
        deviceType: Int,
        language: String,
        versionCode: Long,
        pushGroupId: Int
    ) {
        // Uses the same guard as loadCoreData, so a change in the push group id alone also
        // triggers a new request.
        PushGroupInfoParams(
            CoreDataParams(
                country,
                deviceType,
                language,
                versionCode
            ),
            pushGroupId
        ).let { coreDataParams ->
            if (pushGroupParams.value != coreDataParams) {
                pushGroupParams.value = coreDataParams
            }
        }
    }

    fun setPrimaryColor(color: Int) {
        // Each setter rebuilds the current theme as a UserTheme and copies the other three colors,
        // so a picked TeamTheme becomes a user theme on its first edit. The !! throws if no theme
        // has been received yet.
        localTheme.value!!.run {
            UserTheme(
                primaryColor = color,
                secondaryColor = secondaryColor,
                appBarColor = appBarColor,
                accentColor = accentColor
            )
        }.let { localTheme.value = it }
    }

    fun setSecondaryColor(color: Int) {
        localTheme.value!!.run {
            UserTheme(
                primaryColor = primaryColor,
                secondaryColor = color,
                appBarColor = appBarColor,
                accentColor = accentColor
            )
        }.let { localTheme.value = it }
    }

    fun setAppBarColor(color: Int) {
        localTheme.value!!.run {
            UserTheme(
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                appBarColor = color,
                accentColor = accentColor
            )
        }.let { localTheme.value = it }
    }

    fun setAccentColor(color: Int) {
        localTheme.value!!.run {
            UserTheme(
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                appBarColor = appBarColor,
                accentColor = color
            )
        }.let { localTheme.value = it }
    }

    fun init(context: Context) {
        cyreZaTheme = AppModule.themeRepo.createDefaultTheme(context)
        // Gives the zip in id its second input, so ids can be emitted once push groups arrive.
        idParams.value = 0
    }

    fun setTheme(theme: Theme) {
        // Skipping an equal theme avoids a redundant emission to theme observers.
        if (localTheme.value != theme) {
            localTheme.value = theme
        }
    }

    /**
     * Persists the edited copy; this throws if localTheme has no value yet.
     */
    fun saveCurrentTheme() = AppModule.themeRepo.setTheme(localTheme.value!!)
}
