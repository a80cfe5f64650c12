/*
 * Runs an OnThreadListener's onRun on a new worker thread, and messages posted to mHandler come
 * back to onResult. The listener must be set before start because the thread reads the field when
 * it runs. tag is a free slot for the caller to use.
 */
package cn.talbenia.shanjian_v2.listener;

import android.os.Handler;
import android.os.Message;

public final class ThreadService {

    private OnThreadListener onThreadListener;
    private Object           tag;

    public Thread            thread;

    /**
     * The handler is created with the object, so it binds to the Looper of the thread that
     * constructs ThreadService, and onResult runs there.
     */
    public final Handler     mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (onThreadListener != null) {
                onThreadListener.onResult(msg);
            }
        }
    };

    public void start() {

        // Each start creates a new thread and overwrites the field, so isAlive reports only on the
        // latest one.
        thread = new Thread() {

            @Override
            public void run() {
                super.run();

                if (onThreadListener != null) {
                    onThreadListener.onRun(mHandler);
                }
            }

        };
        thread.start();

    }

    public boolean isAlive() {
        return thread != null ? thread.isAlive() : false;
    }

    /**
     * @param onThreadListener
     *            the onThreadListener to set
     */
    public void setOnThreadListener(OnThreadListener onThreadListener) {
        this.onThreadListener = onThreadListener;
    }

    /**
     * @return the tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * @param tag
     *            the tag to set
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

}
