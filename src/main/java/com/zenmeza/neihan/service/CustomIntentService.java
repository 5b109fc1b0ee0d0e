/*
 * Runs a started service's work one intent at a time, in queue order, on a single background
 * HandlerThread. onCreate builds the thread and a handler on its looper. The base onStartCommand
 * queues nothing, so a subclass must call enqueueIntent, after which the handler passes each
 * intent to onHandleIntent and then calls stopSelf with its start id. onDestroy quits the looper.
 */
package com.zenmeza.neihan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

abstract public class CustomIntentService extends Service {

    /**
     * Assigned once in onCreate; volatile so other threads see the looper and handler after they
     * are created.
     */
    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;

    private String workerName;

    private boolean redeliverIntent;

    public CustomIntentService(String name){
        workerName = name;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("CustomIntentService["+workerName+"]");
        thread.start();
        looper = thread.getLooper();
        serviceHandler = new ServiceHandler(looper);
    }

    public void onStart(Intent intent, int startId) {
    }

    /**
     * Needs onCreate to have run first, because serviceHandler is null before it. The start id
     * travels in arg1 so the handler can stop exactly that start.
     */
    protected void enqueueIntent(Intent intent,int startId) {
        Message message = serviceHandler.obtainMessage();
        message.arg1 = startId;
        message.obj = intent;
        serviceHandler.sendMessage(message);
    }

    abstract protected void onHandleIntent(Intent intent);

    private final class ServiceHandler extends Handler  {
        public ServiceHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent)msg.obj);
            stopSelf(msg.arg1);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return redeliverIntent ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        looper.quit();
    }


}
