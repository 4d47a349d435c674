package dateformat

import java.text.DateFormat

/** Date formats the screens and notifications share. */
object DateFormats {
    /** Hours and minutes in the device's locale. */
    fun timeFormatter(): DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
}
