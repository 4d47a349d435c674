/*
 * Immutable result holder combining a ResourceState with optional data and error. The factories
 * fix the complete flag: success and error are complete, loading is not, and successWithFlag is
 * incomplete unless told otherwise. ABORTED has no factory here.
 */
package app.analytics

class Resource<out T>(
    val state: Resource.Companion.ResourceState,
    val data: T?,
    val error: Throwable?,
    val complete: Boolean = false
) {
    companion object {
        fun <T> success(data: T): Resource<T> {
            return Resource<T>(ResourceState.SUCCESS, data, null, true)
        }

        /**
         * Keeps any previously loaded data alongside the throwable.
         */
        fun <T> error(error: Throwable, data: T?): Resource<T?> {
            return Resource<T?>(ResourceState.ERROR, data, error, true)
        }

        fun <T> loading(data: T?): Resource<T?> {
            return Resource<T?>(ResourceState.LOADING, data, null, false)
        }

        fun <T> successWithFlag(data: T, complete: Boolean = false): Resource<T> {
            return Resource<T>(ResourceState.SUCCESS, data, null, complete)
        }

        enum class ResourceState {
            LOADING,
            SUCCESS,
            ERROR,
            ABORTED
        }

    }
}
