/*
 * Process-wide event bus: any object passed to post goes into one shared subject, and each
 * subscriber receives only the posts matching the class it asked for. The single instance is
 * created lazily with double-checked locking on a volatile field. Subscribers see only events
 * posted after they subscribe. Both subscribe helpers deliver on the Android main thread and pass
 * errors to Logger.logException, and one of them also ends with the activity's lifecycle.
 */
package com.zenmeza.neihan.bus;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenmeza.neihan.util.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class RxBus {

    private volatile static RxBus instance;
    private SerializedSubject<Object, Object> bus;

    private RxBus() {
        // Wrapping the PublishSubject in a SerializedSubject lets post be called from several
        // threads at once without overlapping onNext calls.
        bus=new SerializedSubject<>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public <T> Observable<T> toObservable(Class<T> cls) {
        // ofType filters and casts, so subclasses of cls match too, and events of other types are
        // skipped without error.
        return bus.ofType(cls);
    }

    public <T> Subscription subscribe(RxAppCompatActivity activity, Class<T> cls, Action1<T> next) {
        // bindToLifecycle ends the subscription at the lifecycle event opposite to the one in
        // which it was made, e.g. onDestroy for a subscription made in onCreate; handlers run on
        // the main thread whichever thread called post.
        return toObservable(cls)
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        Logger.logException(throwable);
                    }
                });
    }

    /**
     * Nothing ends this subscription automatically; the caller must unsubscribe the returned
     * Subscription to stop receiving events.
     */
    public <T> Subscription subscribe(Class<T> cls, Action1<T> next) {
        return toObservable(cls)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        Logger.logException(throwable);
                    }
                });
    }

}
