package app.bannerad

import android.os.Bundle
import androidx.navigation.NavType
import com.belderex.core.models.Match
import com.google.gson.Gson

/** Navigation argument types that the NavHost's routes carry. */
object CustomNavTypes {
    /** The match of a "match/{initialMatch}/..." route: JSON in the route, a Parcelable in the arguments. */
    fun matchType(): NavType<Match?> = object : NavType<Match?>(isNullableAllowed = true) {
        override fun get(bundle: Bundle, key: String): Match? = bundle.getParcelable(key)

        override fun parseValue(value: String): Match = Gson().fromJson(value, Match::class.java)

        override fun put(bundle: Bundle, key: String, value: Match?) {
            bundle.putParcelable(key, value)
        }
    }
}
