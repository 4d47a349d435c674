// Stand-in for androidx.lifecycle:lifecycle-reactivestreams (LiveDataReactiveStreams), which no registry serves here:
// a LiveData fed by a reactive-streams Publisher while it is active, and a Publisher that emits a LiveData's values
// under a LifecycleOwner as its subscriber requests them.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class LiveDataReactiveStreams {
    private LiveDataReactiveStreams() {
    }

    /** Subscribes while the LiveData has active observers and cancels when it has none; an error is thrown on the main thread. */
    public static <T> LiveData<T> fromPublisher(Publisher<T> publisher) {
        return new PublisherLiveData<>(publisher);
    }

    public static <T> Publisher<T> toPublisher(LifecycleOwner lifecycle, LiveData<T> liveData) {
        return subscriber -> subscriber.onSubscribe(new LiveDataSubscription<>(subscriber, lifecycle, liveData));
    }

    private static final class PublisherLiveData<T> extends LiveData<T> {
        private final Publisher<T> publisher;
        private final AtomicReference<LiveDataSubscriber> current = new AtomicReference<>();

        PublisherLiveData(Publisher<T> publisher) {
            this.publisher = publisher;
        }

        @Override
        protected void onActive() {
            LiveDataSubscriber subscriber = new LiveDataSubscriber();
            current.set(subscriber);
            publisher.subscribe(subscriber);
        }

        @Override
        protected void onInactive() {
            LiveDataSubscriber subscriber = current.getAndSet(null);
            if (subscriber != null) subscriber.cancel();
        }

        private final class LiveDataSubscriber implements Subscriber<T> {
            private final AtomicReference<Subscription> subscription = new AtomicReference<>();
            private volatile boolean cancelled;

            @Override
            public void onSubscribe(Subscription s) {
                if (cancelled || !subscription.compareAndSet(null, s)) {
                    s.cancel();
                    return;
                }
                s.request(Long.MAX_VALUE);
                if (cancelled) s.cancel();
            }

            @Override
            public void onNext(T item) {
                postValue(item);
            }

            @Override
            public void onError(Throwable error) {
                current.compareAndSet(this, null);
                new Handler(Looper.getMainLooper()).post(() -> {
                    throw new RuntimeException("the Publisher behind a LiveData failed: handle its errors upstream", error);
                });
            }

            @Override
            public void onComplete() {
                current.compareAndSet(this, null);
            }

            void cancel() {
                cancelled = true;
                Subscription s = subscription.get();
                if (s != null) s.cancel();
            }
        }
    }

    /** Its state is touched on the main thread only: requests and cancels from other threads are posted there. */
    private static final class LiveDataSubscription<T> implements Subscription, Observer<T> {
        private final Subscriber<? super T> subscriber;
        private final LifecycleOwner lifecycle;
        private final LiveData<T> liveData;
        private final Handler main = new Handler(Looper.getMainLooper());
        private long requested;
        private boolean observing, cancelled, hasLatest;
        private T latest;

        LiveDataSubscription(Subscriber<? super T> subscriber, LifecycleOwner lifecycle, LiveData<T> liveData) {
            this.subscriber = subscriber;
            this.lifecycle = lifecycle;
            this.liveData = liveData;
        }

        @Override
        public void onChanged(T value) {
            if (cancelled) return;
            if (requested > 0) {
                latest = null;
                hasLatest = false;
                if (requested != Long.MAX_VALUE) requested--;
                subscriber.onNext(value);
            } else {
                latest = value;
                hasLatest = true;
            }
        }

        @Override
        public void request(long n) {
            // Posted even when called on the main thread, so the request takes effect on a later
            // loop pass; the library runs it at once there and posts only from other threads.
            main.post(() -> {
                if (cancelled) return;
                if (n <= 0) {
                    stop();
                    subscriber.onError(new IllegalArgumentException("request(" + n + "): the count must be positive"));
                    return;
                }
                requested = requested + n < 0 ? Long.MAX_VALUE : requested + n;
                if (!observing) {
                    observing = true;
                    liveData.observe(lifecycle, this);
                } else if (hasLatest) {
                    T value = latest;
                    onChanged(value);
                }
            });
        }

        @Override
        public void cancel() {
            main.post(() -> {
                if (!cancelled) stop();
            });
        }

        private void stop() {
            cancelled = true;
            if (observing) liveData.removeObserver(this);
            observing = false;
            latest = null;
            hasLatest = false;
        }
    }
}
