package app.urls

/**
 * The logo URL for the theme: the dark theme's logos are the inverted ones (the same rule as
 * ui.basics.invertUrl), a URL ending in "/" stays as it is.
 */
fun String.withTheme(darkTheme: Boolean): String =
    if (darkTheme && !endsWith("/")) "$this/inverted" else this
