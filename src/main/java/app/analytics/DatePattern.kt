package app.analytics

// Removes "y" and "u" from the pattern together with leading and trailing separators
fun String.stripPattern(): String = replace("y", "").trim().replace("u", "").trim()
    .removeSuffix("-").removePrefix("-").trim()
    .removeSuffix(".").removePrefix(".").trim()
    .removeSuffix("/").removePrefix("/").trim()
    .removeSuffix(",").removePrefix(",").trim()
