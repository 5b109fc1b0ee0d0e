package com.instabug.library.events;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Publishes events to subscribers through a {@link rx.subjects.Subject subject}.
 *
 * @param <T> type of the events propagated by the subject
 */
public class Publisher<T> {

    private final Subject<T, T> subject;

    protected Publisher() {
        // A PublishSubject does not replay. Subscribers only receive events published after they
        // subscribe.
        this(PublishSubject.create());
    }

    /**
     * This lets subclasses supply a subject with different replay behaviour.
     */
    protected Publisher(Subject<T, T> subject) {
        this.subject = subject;
    }

    /**
     * Calls subject.onNext method and passes event to subscribed observers
     * @param event event
     * @param <E> must conform to T
     */
    public <E extends T> void publish(E event) {
        // Under the Rx contract, onNext must not be called concurrently from several threads.
        subject.onNext(event);
    }

    /**
     * Subscribes to {@link rx.Observable observable} provided by publisher
     * @param subscriber subscriber to add to notify list
     * @return {@link rx.Subscription Subscription} subscription
     */
    public Subscription subscribe(Action1<? super T> subscriber) {
        // Unsubscribe the returned Subscription to stop delivery.
        return subject.subscribe(subscriber);
    }
}
