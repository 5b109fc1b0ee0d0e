package com.zenmeza.neihan.bus;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenmeza.neihan.util.Logger;

import rx.a.b.a;
import rx.d_2;
import rx.k;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Single process-wide bus. getInstance creates it lazily with double-checked locking, and every
 * caller shares it.
 */
public class RxBus {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed bus.
     */
    private volatile static RxBus instance;
    private rx.subjects.b<Object, Object> bus;

    private RxBus() {
        bus=new rx.subjects.b<>(PublishSubject.i());
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                // This second check, inside the lock, stops two racing threads from each creating
                // a bus.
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

    public <T> d_2<T> toObservable(Class<T> cls) {
        return bus.b(cls);
    }

    /**
     * Errors from the chain go only to Logger.logException and never reach next.
     */
    public <T> k subscribe(RxAppCompatActivity activity, Class<T> cls, rx.b.b<T> next) {
        return toObservable(cls)
                .a(activity.j())
                .b(Schedulers.io())
                .a(a.a())
                .a(next, new rx.b.b() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable throwable) {
                        Logger.logException(throwable);
                    }
                });
    }

    /**
     * Same chain as the activity overload but with no activity step, so nothing ties delivery to
     * an activity.
     */
    public <T> k subscribe(Class<T> cls, rx.b.b<T> next) {
        return toObservable(cls)
                .b(Schedulers.io())
                .a(a.a())
                .a(next, new rx.b.b() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable throwable) {
                        Logger.logException(throwable);
                    }
                });
    }

}
