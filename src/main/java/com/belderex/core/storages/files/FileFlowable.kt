/*
 * Turns one file under a root directory into a shared stream of parsed events. Triples of event
 * type, root and file name are pushed into fileEvents, which parses DATA events on the IO
 * scheduler and republishes each outcome into result. The public flowable replays the latest
 * event, watches only while it has subscribers, and delivers on the main thread. The file observer
 * feeds close-write and delete notifications for the named file back into fileEvents.
 */
package com.belderex.core.storages.files

import android.os.FileObserver
import com.belderex.core.storages.files.FilesProvider.FileEventType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class FileFlowable<T> constructor(private val root: String, private val file: String, parse: (String) -> Single<T>) {

    private val result = PublishSubject.create<FilesProvider.FileEvent<T>>()

    /**
     * The apply block subscribes at construction, so the pipeline is live before the first event
     * is pushed; switchMapSingle drops a parse still running when a newer event arrives.
     */
    private val fileEvents = PublishSubject.create<Triple<FilesProvider.FileEventType, String, String>>().apply {
        observeOn(Schedulers.io())
            .switchMapSingle { name ->
                when (name.first) {
                    // Parse errors become ERROR events through onErrorReturn, so a bad read never
                    // terminates result.
                    FileEventType.DATA -> parse(name.second + name.third)
                        .map { data -> FilesProvider.FileEvent<T>(name.first, name.second, name.third, data, null) }
                        .onErrorReturn { error ->
                            FilesProvider.FileEvent<T>(FilesProvider.FileEventType.ERROR, name.second, name.third, null, error)
                        }
                    else -> Single.just(FilesProvider.FileEvent<T>(name.first, name.second, name.third, null, null))
                }
            }
            .subscribe(result::onNext, result::onError)
    }

    // The first subscriber triggers an initial read and starts watching; the last one stops it.
    val flowable: Flowable<FilesProvider.FileEvent<T>> = result
        .doOnSubscribe { fileEvents.onNext(Triple(FileEventType.DATA, root, file)); fileObserver.startWatching() }
        .doOnDispose { fileObserver.stopWatching() }
        .replay(1).refCount()
        .toFlowable(BackpressureStrategy.LATEST)
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Watches the whole root directory, so notifications for other files must be filtered out
     * below.
     */
    private val fileObserver = object : FileObserver(root, FileObserver.CLOSE_WRITE or FileObserver.DELETE) {
        override fun onEvent(event: Int, path: String?) {
            when {
                // The path given to onEvent is relative to root, so it is compared with file; a
                // write to a.json with file b.json returns here.
                !((event == CLOSE_WRITE || event == DELETE) && path == file) -> return
                event == DELETE -> fileEvents.onNext(Triple(FilesProvider.FileEventType.DELETE, root, path!!))
                event == CLOSE_WRITE -> { fileEvents.onNext(Triple(FileEventType.DATA, root, path!!)) }
            }

        }
    }
}
