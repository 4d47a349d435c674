package filestore

import android.os.FileObserver
import filestore.FileStore.FileEvent
import filestore.FileStore.FileEventType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Watches for file change in storage and emits the parsed file content
 *
 * @param root The path of the file directory.
 * @param fileName The [String] name of the file.
 */
internal class FileWatcher<T : Any>(
  private val root: String,
  private val fileName: String,
  private val parse: (String) -> Single<T>,
) {

  /**
   * Outlives individual subscribers; replay(1) below hands the latest event to late subscribers.
   * It keeps its latest event because the first read starts in doOnSubscribe, before the
   * subscriber is added, and a read that fails at once (a missing file) finishes before that.
   */
  private val eventSubject = BehaviorSubject.create<FileEvent<T>>()
  /**
   * Raw triggers from the observer and the initial read; parsing happens downstream.
   */
  private val dataSubject = PublishSubject.create<Triple<FileEventType, String, String>>()

  /**
   * File observable that emits a [FileEvent] on subscription and whenever the file
   * is written or deleted. Parsing errors are emitted as [FileEventType.ERROR] events
   */
  val stream: Flowable<FileEvent<T>>

  /**
   * Subscribe for file change and emit file event
   */
  init {
    // flatMapSingle merges overlapping parses, so their results may arrive out of order. An error
    // reaching eventSubject.onError would end the stream for good.
    dataSubject
      .flatMapSingle { (event, root, file) ->
        if (event == FileEventType.DATA) {
          // Parse failures become ERROR events, which keeps this chain alive after a bad file.
          parse(root + file)
            .map { FileEvent(FileEventType.DATA, root, file, it) }
            .onErrorReturn { FileEvent(FileEventType.ERROR, root, file, throwable = it) }
        } else {
          Single.just(FileEvent<T>(event, root, file))
        }
      }
      .subscribe(
        eventSubject::onNext,
        eventSubject::onError
      )

    // observer is initialised after this block. It works only because it is referenced inside
    // callbacks that run at subscription.
    stream = eventSubject
      .doOnSubscribe {
        // Reads the current content on first subscription, even if the file never changes.
        dataSubject.onNext(Triple(FileEventType.DATA, root, fileName))
        // refCount stops watching when the last subscriber disposes. A later subscriber re-reads
        // and watches again.
        observer.startWatching()
      }
      .doOnDispose { observer.stopWatching() }
      .replay(1)
      .refCount()
      .toFlowable(BackpressureStrategy.LATEST)
      .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Watches for file change
   * Triggers a [FileEventType.DATA] event when file's event is [FileObserver.CLOSE_WRITE]
   * Triggers a [FileEventType.DELETE] event when file's event is [FileObserver.DELETE]
   * Ignored other events
   */
  private val observer = object : FileObserver(root, FileObserver.DELETE or FileObserver.CLOSE_WRITE) {
    override fun onEvent(event: Int, path: String?) {
      when (event) {
        DELETE,
        CLOSE_WRITE ->
          if (path == fileName)
            // Only fileName itself counts; other files under root and a null path are ignored.
            when (event) {
              DELETE -> dataSubject.onNext(Triple(FileEventType.DELETE, root, path))
              CLOSE_WRITE -> dataSubject.onNext(Triple(FileEventType.DATA, root, path))
            }
      }
    }
  }
}
