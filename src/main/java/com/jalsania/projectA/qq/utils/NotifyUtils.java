/*
 * Builds and posts Android status-bar notifications and keeps a bitmask that drives a tab dot
 * icon. Push messages come in through showNotificationMessage, which routes each one by type to
 * the topic or URL handler. Those handlers, and the three message-count notices posted under ids
 * 11, 12 and 13, all pass through createSimpleNotification, which picks a construction path by SDK
 * level and applies the user's sound and vibration settings. Every method is static and reaches
 * the Context, resources and system services through Core.getInstance(), so Core must be
 * initialised before any call.
 */
package com.jalsania.projectA.qq.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.Core;
import com.jalsania.projectA.qq.data.entity.GroupMessage;
import com.jalsania.projectA.qq.main.message.MessageActivity;
import com.jalsania.projectA.qq.main.message.polling.MessageCenter;
import com.jalsania.projectA.qq.topic.TopicActivity;

import java.util.List;

public class NotifyUtils {

    /**
     * Sets the state bits in notifyCount when needNotify is true and clears them when it is false,
     * then shows or hides the dot. Example: mask 0b0101 with state 0b0100 and needNotify false
     * gives 0b0001, which is not zero, so the dot stays visible; clearing 0b0001 next gives 0 and
     * hides it. A state of zero or less returns notifyCount unchanged and leaves the view alone.
     * The mask lives only in the return value, so callers must store it and pass it back on the
     * next call.
     */
    public static int notify(ImageView notifyView, int notifyCount, boolean needNotify, int state) {
        if (state > 0) {
            if (needNotify) {
                notifyCount = notifyCount | state;
            } else {
                // XOR clears the bits only when every bit of state is set; with mask 0b0100 and
                // state 0b0110 the mask is left as it was.
                if ((notifyCount & state) == state) {
                    notifyCount = notifyCount ^ state;
                }
            }

            if (needNotify) {
                if (notifyView != null) {
                    notifyView.setImageResource(R.drawable.tab_dot);
                    notifyView.setVisibility(View.VISIBLE);
                }
            } else {
                // The dot is hidden only once no other state bit is pending; INVISIBLE keeps its
                // layout space reserved.
                if (notifyCount == 0 && notifyView != null) {
                    notifyView.setVisibility(View.INVISIBLE);
                }
            }
        }
        return notifyCount;
    }

    /**
     * Convenience form that builds an auto-cancelling notice.
     */
    public static Notification createSimpleNotification(String tickerText, String contentTitle, String contentText,
            PendingIntent contentIntent, int notifyId) {
        return createSimpleNotification(tickerText, contentTitle, contentText, contentIntent, notifyId, true);
    }

    /**
     * Fills in the launcher icons and the current time, then delegates to the full builder.
     */
    public static Notification createSimpleNotification(String tickerText, String contentTitle, String contentText,
            PendingIntent contentIntent, int notifyId, boolean autoCancel) {
        int smallIconId = R.drawable.common_launcher_small;
        int largeIconId = R.drawable.common_launcher_large;
        long when = System.currentTimeMillis();
        return createSimpleNotification(smallIconId, largeIconId, tickerText, when, contentTitle, contentText,
                contentIntent, notifyId, autoCancel);
    }

    public static Notification createSimpleNotification(int smallIconId, int largeIconId, String tickerText, long when,
            String contentTitle, String contentText, PendingIntent contentIntent, int notifyId) {
        return createSimpleNotification(smallIconId, largeIconId, tickerText, when, contentTitle, contentText,
                contentIntent, notifyId, true);
    }

    /**
     * Builds the notice in one of three ways by SDK level: below API 11 with the legacy
     * constructor and setLatestEventInfo, from API 11 to 15 with Builder.getNotification, and from
     * API 16 with Builder.build.
     */
    @TargetApi(16)
    public static Notification createSimpleNotification(int smallIconId, int largeIconId, String tickerText, long when,
            String contentTitle, String contentText, PendingIntent contentIntent, int notifyId, boolean autoCancel) {
        // A null intent is replaced by getEmptyPendingIntent so the notice always has an intent to
        // fire when tapped.
        if (contentIntent == null) {
            contentIntent = getEmptyPendingIntent();
        }

        Notification notification = null;

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification(smallIconId, tickerText, when);
            notification
                    .setLatestEventInfo(Core.getInstance(), contentTitle, contentText, contentIntent);
        } else {
            Notification.Builder builder = new Notification.Builder(Core.getInstance()).setSmallIcon(smallIconId)
                    .setTicker(tickerText).setContentTitle(contentTitle).setContentText(contentText)
                    .setContentIntent(contentIntent);

            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }
        }

        // The sound and vibration settings are read when the notice is built, so a change to them
        // affects only notices built later.
        if (Core.getInstance().individualCenter.openMessageNotificationSound()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        if (Core.getInstance().individualCenter.openMessageNotificationVibrator()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        notification.defaults |= Notification.DEFAULT_LIGHTS;

        // With auto-cancel the system removes the notice once the user taps it.
        if (autoCancel) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        return notification;
    }

    public static Notification createProgressNotification(String tickerText, String contentText, int total,
            int progress, PendingIntent contentIntent) {
        int smallIconId = R.drawable.common_launcher_small;
        int largeIconId = R.drawable.common_launcher_large;

        return createProgressNotification(smallIconId, largeIconId, tickerText, contentText, total, progress,
                contentIntent);
    }

    /**
     * Below API 11 this uses the standard layout with a fixed title resource and a fixed text.
     * Otherwise it inflates the notification_progress RemoteViews layout with the given text and a
     * determinate bar.
     */
    @SuppressLint("NewApi")
    public static Notification createProgressNotification(int smallIconId, int largeIconId, String tickerText,
            String contentText, int total, int progress, PendingIntent contentIntent) {
        int androidBuildVersion = Build.VERSION.SDK_INT;
        Notification notification = null;

        if (androidBuildVersion < Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification(smallIconId, tickerText, System.currentTimeMillis() - 1);

            String contentTitle = Core.getInstance().getResources().getString(R.string.download_notification_text_label);
            contentText = "\u5f53\u524d\u4e0b\u8f7d\u8fdb\u5ea6: 0%";
            notification
                    .setLatestEventInfo(Core.getInstance(), contentTitle, contentText, contentIntent);
        } else {
            notification = new Notification();
            notification.icon = smallIconId;
            notification.tickerText = tickerText;
            notification.contentView = new RemoteViews(Core.getInstance()
                    .getPackageName(), R.layout.notification_progress);
            notification.contentView.setTextViewText(R.id.notification_progress_text_view, contentText);
            // The bar is scaled by total: for example, total 200 and progress 50 draws it a
            // quarter full.
            notification.contentView.setProgressBar(R.id.notification_process_bar, total, progress, false);
            notification.contentIntent = contentIntent;
        }

        return notification;
    }

    /**
     * Wraps an empty Intent with request code 0 and FLAG_UPDATE_CURRENT, so every call resolves to
     * the same PendingIntent.
     */
    public static PendingIntent getEmptyPendingIntent() {
        return PendingIntent.getActivity(Core.getInstance(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A null or empty list does nothing. Each message posts its own notice, and any type other
     * than 1001 or 1101 is skipped.
     */
    public static void showNotificationMessage(List<GroupMessage> messageList) {
        if (messageList == null || messageList.size() == 0) return;

        for (GroupMessage message : messageList) {
            switch (message.type) {
                case 1001:
                    notifyTopicNotification(message);
                    break;
                case 1101:
                    notifyUrlNotification(message);
                    break;
            }
        }
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) Core.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * message.id is the notification id, so a later message with the same id replaces the earlier
     * notice rather than adding a second one.
     */
    public static void notifyUrlNotification(GroupMessage message) {
        if (message == null) return;

        String tickerText = Core.getInstance().getResources().getString(R.string.push_notification_ticker_text);
        String contentTitle = message.title;
        String contentText = message.content;
        int notifyId = message.id;

        Intent intent = MessageCenter.getUrlIntent(Core.getInstance(), message.url);
        PendingIntent contentIntent = PendingIntent.getActivity(
                Core.getInstance(), 1101, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = createSimpleNotification(tickerText, contentTitle, contentText, contentIntent,
                notifyId);

        getNotificationManager().notify(notifyId, notification);
    }

    /**
     * Same flow as notifyUrlNotification, except that tapping the notice opens TopicActivity for
     * the message.
     */
    public static void notifyTopicNotification(GroupMessage message) {
        if (message == null) return;

        String tickerText = Core.getInstance().getResources().getString(R.string.push_notification_ticker_text);
        String contentTitle = message.title;
        String contentText = message.content;
        int notifyId = message.id;

        // message.id serves as the notification id, as the request code (so each notice keeps its own
        // extras) and as the argument to TopicActivity.getIntent.
        Intent intent = TopicActivity.getIntent(Core.getInstance(), message.id);
        PendingIntent contentIntent = PendingIntent.getActivity(
                Core.getInstance(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = createSimpleNotification(tickerText, contentTitle, contentText, contentIntent,
                notifyId);

        getNotificationManager().notify(notifyId, notification);
    }

    /**
     * When systemInfoCenter.appIsActivity() is true this only vibrates, and only if that setting
     * is on. Otherwise it posts the news count notice under id 11.
     */
    public static void notifyNewsMessageNotification(int count) {
        if (Core.getInstance().systemInfoCenter.appIsActivity()) {
            vibrate();
        } else {
            // Cancelling before notify removes the old notice, so the new count is posted as a
            // fresh notice instead of an in-place update.
            cancelNewsMessageNofication();
            Notification notification = getNewsMessageNotification(count);
            getNotificationManager().notify(11, notification);
        }
    }

    /**
     * Tab 0 of MessageActivity is opened when this notice is tapped; the fans and system variants
     * use tabs 1 and 2.
     */
    public static Notification getNewsMessageNotification(int count) {
        Notification notification = getMessagesNotification(count, 11, 0,
                R.string.message_news_notify_ticker_text,
                R.string.message_news_notify_context_title,
                R.string.message_news_notify_context_text);
        return notification;
    }

    public static void cancelNewsMessageNofication() {
        getNotificationManager().cancel(11);
    }

    /**
     * Same flow as the news variant, using id 12 and the fans strings.
     */
    public static void notifyFansMessageNotification(int count) {
        if (Core.getInstance().systemInfoCenter.appIsActivity()) {
            vibrate();
        } else {
            cancelFansMessageNofication();
            Notification notification = getFansMessageNotification(count);
            getNotificationManager().notify(12, notification);
        }
    }

    public static Notification getFansMessageNotification(int count) {
        Notification notification = getMessagesNotification(count, 12, 1,
                R.string.message_fans_notify_ticker_text,
                R.string.message_fans_notify_context_title,
                R.string.message_fans_notify_context_text);
        return notification;
    }

    public static void cancelFansMessageNofication() {
        getNotificationManager().cancel(12);
    }

    /**
     * Same flow as the news variant, using id 13 and the system strings.
     */
    public static void notifySystemMessageNotification(int count) {
        if (Core.getInstance().systemInfoCenter.appIsActivity()) {
            vibrate();
        } else {
            cancelSystemMessageNofication();
            Notification notification = getSystemMessageNotification(count);
            getNotificationManager().notify(13, notification);
        }
    }

    public static Notification getSystemMessageNotification(int count) {
        Notification notification = getMessagesNotification(count, 13, 2,
                R.string.message_system_notify_ticker_text,
                R.string.message_system_notify_context_title,
                R.string.message_system_notify_context_text);
        return notification;
    }

    public static void cancelSystemMessageNofication() {
        getNotificationManager().cancel(13);
    }

    /**
     * Vibrates for 400 ms, gated by the same vibration setting that createSimpleNotification
     * checks.
     */
    public static void vibrate() {
        if (Core.getInstance().individualCenter.openMessageNotificationVibrator()) {
            ((Vibrator) Core.getInstance().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
        }
    }

    /**
     * Shared builder for the three count notices. The text resource must contain {MESSAGE_COUNT}:
     * with count 3, "You have {MESSAGE_COUNT} new" becomes "You have 3 new".
     */
    private static Notification getMessagesNotification(int count, int notificationId, int activeTab,
            int tickerId, int titleId, int contextTextId) {
        Context context = Core.getInstance().getApplicationContext();

        String tickerText = context.getResources().getString(tickerId);
        String contentTitle = context.getResources().getString(titleId);
        String contentText = context.getResources().getString(contextTextId);
        contentText = contentText.replace("{MESSAGE_COUNT}", "" + count);

        Intent intent = MessageActivity.getIntent(Core.getInstance(), activeTab);
        // activeTab doubles as the request code, so the three kinds keep separate PendingIntents
        // and FLAG_UPDATE_CURRENT does not overwrite one tab's extras with another's.
        PendingIntent contentIntent = PendingIntent.getActivity(
                Core.getInstance(), activeTab, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = createSimpleNotification(tickerText, contentTitle, contentText, contentIntent,
                notificationId);
        return notification;
    }

    /**
     * Removes only the three count notices (ids 11 to 13); push notices posted under message ids
     * stay.
     */
    public static void cancelNotification() {
        cancelNewsMessageNofication();
        cancelFansMessageNofication();
        cancelSystemMessageNofication();
    }

}
