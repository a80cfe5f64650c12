/*
 * Handles pass-through push messages. The payload is parsed as JSON and dropped unless it carries
 * TITLE and URL and an APPID equal to the one in shared preferences. A message that passes is
 * saved as a PushMessage in the database. When the push switch is on, it is also shown as a custom
 * notification that opens PushDetailActivity. The other receiver callbacks are empty, and
 * exceptions are caught and printed so that a bad message is only skipped.
 */
package cn.talbenia.shanjian_v2.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.talbenia.shanjian_v2.activity.PushDetailActivity;
import cn.talbenia.shanjian_v2.db.DBPushMessage;
import cn.talbenia.shanjian_v2.entity.PushMessage;
import cn.talbenia.shanjian_v2.util.SharePreUtil;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xt.com.sjsm.id12973125.R;

/**
 * Push消息处理receiver
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    /** 绑定推送后的回调 */
    @Override
    public void onBind(Context context, int errorCode, String accessToken,
            String channelId, String userId, String requestId) {
    }

    /** 接收透传消息 */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "透传消息 " + "message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

        try {
            if (!TextUtils.isEmpty(message)) {
                // The JSON comes from message, not customContentString. For example,
                // {"TITLE":"A","URL":"u","APPID":"x"} passes this step.
                JSONObject customJson = new JSONObject(message);
                String appid = null;

                // isNull is true both for a missing key and for an explicit JSON null, so either
                // one drops the message.
                if (customJson.isNull("TITLE") || customJson.isNull("URL")) {
                    return;
                }
                // The value lies in 0..9999 and serves as both the notification id and the
                // PendingIntent request code. Two messages that draw the same number replace each
                // other's notification.
                int randomID = (int) (Math.random() * 10000);
                String strTitle = customJson.getString("TITLE");
                String strUrl = customJson.getString("URL");

                if (!customJson.isNull("APPID")) {
                    appid = customJson.getString("APPID");
                }
                SharePreUtil sp = SharePreUtil.getInstance(context);

                String appidStr = sp.getAppid();
                // A missing APPID, or one that differs from the stored id, ends handling before
                // anything is saved. A null stored id makes contentEquals throw, and the catch
                // below absorbs it.
                if (appid == null || !appid.contentEquals(appidStr)) {
                    return;
                }

                PushMessage pm = new PushMessage();

                // The list stores only month and day, while the notification gets a separate
                // HH:mm:ss time.
                pm.dtDateTime = new SimpleDateFormat("MM月dd日").format(new Date());
                pm.strUrl = strUrl;
                pm.strTitle = strTitle;

                DBPushMessage dbpM = new DBPushMessage(context);
                dbpM.saveMessage(pm);

                // The message is saved even with notifications switched off; the switch decides
                // only whether a notification is shown.
                if (SharePreUtil.getInstance(context).getPushSwitch())
                    setNotice(context, randomID, strTitle, strUrl,
                            new SimpleDateFormat("HH:mm:ss").format(new Date()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 接收通知点击的函数。 */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
    }

    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    public void setNotice(Context context, int nID, String title, String url,
            String time) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The ticker text is empty; the custom layout filled below supplies the visible title and
        // time.
        Notification mNotification = new Notification(R.drawable.icon, "",
                System.currentTimeMillis());

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_custom_builder);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_time, time);

        // Auto-cancel dismisses the notification when it is tapped. DEFAULT_SOUND is ORed in so
        // that any other default bits are kept.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.contentView = contentView;

        Intent intent = new Intent(context, PushDetailActivity.class);
        // The detail activity receives the id, the title, and the URL under the
        // notification_content key.
        intent.putExtra("ID", nID);
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", url);
        // Using nID as the request code gives each notification its own PendingIntent, so one
        // message's extras do not take the place of another's.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, nID,
                intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        mNotification.contentIntent = mPendingIntent;

        // A later notify with the same nID replaces this notification.
        mNotificationManager.notify(nID, mNotification);
    }
}
