package app.analytics

/**
 * This [Throwable] represents an error due to no available internet connection.
 */
class NoInternetException : Throwable("No internet connection detected")
