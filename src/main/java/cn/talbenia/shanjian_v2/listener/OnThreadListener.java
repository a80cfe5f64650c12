/*
 * ThreadService callbacks: onRun does background work and posts messages, which onResult then
 * receives.
 */
package cn.talbenia.shanjian_v2.listener;

import android.os.Handler;
import android.os.Message;

public interface OnThreadListener {
    public void onRun(Handler handler);

    public void onResult(Message msg);
}
