/*
 * Subscribes to RxBus for TextHolder events, then posts a String, a TextHolder, and another
 * TextHolder after unsubscribing, and checks that only the middle one arrives. Delivery runs
 * through the main looper, so each post is followed by idle() before anything is counted.
 * RxJavaHooks settings are global to the JVM, so they are reset after each test.
 */
package com.zenmeza.neihan.bus;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bus hands a posted event to the subscribers of its class, through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @After
    public void tearDown() {
        // Clears the io-scheduler hook so that later tests in the same JVM get the real io
        // scheduler back.
        RxJavaHooks.reset();
    }

    @Test
    public void deliversPostedEventToSubscribersOfItsClassOnly() {
        // Subscribe at once instead of on an io thread, so the post below is not missed.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        // Filled on the main looper as events are delivered and read only after idle(), so no
        // locking is needed.
        final List<String> received = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().subscribe(TextHolder.class, new Action1<TextHolder>() {
            @Override
            public void call(TextHolder holder) {
                received.add(holder.getValue());
            }
        });

        // A String posted to the same bus checks the class filter: it must not reach the
        // TextHolder subscriber.
        RxBus.getInstance().post("not a TextHolder");
        RxBus.getInstance().post(new TextHolder("cache cleared"));
        // Draining the main looper here delivers the TextHolder before the unsubscribe, so the
        // count below counts it.
        shadowOf(Looper.getMainLooper()).idle();
        subscription.unsubscribe();
        RxBus.getInstance().post(new TextHolder("after unsubscribe"));
        // After unsubscribe, this idle delivers nothing new, so the list stays at one entry.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("cache cleared", received.get(0));
    }
}
