package app.settings

/**
 * A loaded value with its load status, as ConfigRepository and the view models built on it hand it
 * on. isCache marks data read from the local cache (or the bundled defaults) rather than fetched.
 */
class Resource<out T>(val status: Status, val data: T?, val error: Throwable?, val isCache: Boolean = false) {

    enum class Status {
        LOADING,
        SUCCESS,
        ERROR
    }

    companion object {
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)

        /** Cached data is usable data: a SUCCESS that is marked as coming from the cache. */
        fun <T> cached(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null, true)

        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(error: Throwable, data: T?): Resource<T> = Resource(Status.ERROR, data, error)
    }
}
