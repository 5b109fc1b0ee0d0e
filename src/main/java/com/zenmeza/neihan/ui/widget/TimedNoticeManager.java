package com.zenmeza.neihan.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * TimedNoticeManager is a singleton to manage currently shown notice and the ones queued up behind
 * them.
 */
class TimedNoticeManager {

    interface Callback {

        void onShown();

        void onDismissed(int event);
    }

    static final int MSG_TIMEOUT = 0;

    private static TimedNoticeManager instance;

    private final Object lock = new Object();
    /**
     * Bound to the main looper, so timeouts are handled on the main thread.
     */
    private final Handler handler;

    private Record currentRecord;
    private Record pendingRecord;

    private TimedNoticeManager() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                boolean handled = false;
                switch (message.what) {
                    case MSG_TIMEOUT:
                        handleCallback((Record) message.obj);
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    /**
     * The instance is created lazily without locking, so the first call must come from a single
     * thread.
     */
    static TimedNoticeManager getInstance() {
        if (instance == null) {
            instance = new TimedNoticeManager();
        }
        return instance;
    }

    /**
     * Shows the notice now, or queues it behind the current one, which is asked to hide (event 4).
     * A notice already current or pending only takes the new duration.
     */
    public void show(Callback callback, int duration) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                currentRecord.duration = duration;
                handler.removeCallbacksAndMessages(currentRecord);
                scheduleTimeout(currentRecord);
                return;
            } else if (isPending(callback)) {
                pendingRecord.duration = duration;
            } else {
                pendingRecord = new Record(callback, duration);
            }

            if (currentRecord != null && notifyDismissed(currentRecord, 4)) {
                // dismiss() shows the pending notice once the current one has hidden
                return;
            }
            currentRecord = null;
            showNext();
        }
    }

    /**
     * Nothing is queued or shown here; the matching current or pending record gets onDismissed
     * with the given event value.
     */
    public void dismiss(Callback callback, int event) {
        // Notify the current or the pending notice with the given event
        synchronized (lock) {
            if (isCurrent(callback)) {
                notifyDismissed(currentRecord, event);
            } else if (isPending(callback)) {
                notifyDismissed(pendingRecord, event);
            }
        }
    }

    /**
     * Clears the current record and promotes any pending one.
     */
    public void dismiss(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Handle the current record
                currentRecord = null;
                if (pendingRecord != null) {
                    // ...and show the next pending notice
                    showNext();
                }
            }
        }
    }

    public void resume(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(currentRecord);
            }
        }
    }

    public void pause(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // The record is the message token, so this drops only its pending timeout; resume
                // then schedules the full duration again.
                handler.removeCallbacksAndMessages(currentRecord);
            }
        }
    }

    public void restartTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(currentRecord);
            }
        }
    }

    private void showNext() {
        if (pendingRecord != null) {
            currentRecord = pendingRecord;
            pendingRecord = null;

            // If the callback has been collected, both records end up empty.
            final Callback callback = currentRecord.callback.get();
            if (callback != null) {
                callback.onShown();
            } else {
                // The callback doesn't exist any more, clear out the record
                currentRecord = null;
            }
        }
    }

    private boolean notifyDismissed(Record record, int event) {
        final Callback callback = record.callback.get();
        if (callback != null) {
            callback.onDismissed(event);
            return true;
        }
        return false;
    }

    private boolean isCurrent(Callback callback) {
        return currentRecord != null && currentRecord.matches(callback);
    }

    private boolean isPending(Callback callback) {
        return pendingRecord != null && pendingRecord.matches(callback);
    }

    private static class Record {

        private WeakReference<Callback> callback;
        private int duration;

        Record(Callback callback, int duration) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean matches(Callback callback) {
            // Identity comparison: null, or a collected callback, never matches.
            return callback != null && this.callback.get() == callback;
        }

    }

    private void scheduleTimeout(Record record) {
        // -2 means no timeout, a positive value means that many milliseconds, -1 means 1500 ms,
        // and 0 or any other negative value means 2750 ms.
        if (record.duration == -2) {
            // A duration of -2 sets no timeout
            return;
        }

        final int durationMs;
        if (record.duration > 0) {
            durationMs = record.duration;
        } else if (record.duration == -1) {
            durationMs = 1500;
        } else {
            durationMs = 2750;
        }

        // Removing first keeps at most one timeout queued per record.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), durationMs);
    }

    private void handleCallback(Record record) {
        synchronized (lock) {
            // A timeout for a record that is no longer current or pending is ignored; otherwise it
            // reports event 2.
            if (currentRecord == record || pendingRecord == record) {
                notifyDismissed(record, 2);
            }
        }
    }

}
