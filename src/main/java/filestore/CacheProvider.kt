package filestore

import android.content.Context

/**
 * The trailing "/" is needed because FileStore joins paths by plain concatenation.
 */
object CacheProvider {

  /**
   * Create new instance of [FileStore] with cache directory as root dir
   * */
  fun createStore(context: Context) = FileStore(context.cacheDir.path + "/")
}
