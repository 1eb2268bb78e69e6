/*
 * Holds the app's push from the config in a singleton and posts notifications for it and for the
 * ad push. Each post gets a channel on Android 8 and later and a launch intent tagged with click
 * extras. A push event is logged after posting. Ids 1 (this push) and 2 (OptionPush's ad push)
 * keep the two apart, so each replaces only its own notification.
 */
package com.ew.sdk.adboost.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.utils.DebugLog;

import org.json.JSONObject;

/**
 * The app's own push message from the config ("push": title, text, and mutex when the ad push is
 * not to follow it), posted as a notification that opens the app.
 */
public class Push {
    private static final Push instance = new Push();
    private static final String CHANNEL = "ew_push";
    private String title;
    private String text;
    boolean mutex;

    public static Push getInstance() {
        return instance;
    }

    public void loadPush(String pushCfg) {
        // Only the title is reset, so a config without a push turns hasPush off, while text and
        // mutex keep their earlier values.
        title = null;
        try {
            if (!TextUtils.isEmpty(pushCfg)) {
                JSONObject push = new JSONObject(pushCfg);
                title = push.optString("title");
                text = push.optString("text");
                // mutex is true only for the integer 1; a missing key reads as 0.
                mutex = push.optInt("mutex") == 1;
            }
        } catch (Exception e) {
            DebugLog.error("push config error", e);
        }
    }

    public boolean hasPush() {
        return SelfConstant.pushEnable && !TextUtils.isEmpty(title);
    }

    public static void showPush(Context context) {
        notify(context, 1, instance.title, instance.text);
    }

    /**
     * Posts the notification; a click opens the app with the extras push_intent_click and
     * push_time, which SelfAgent counts.
     */
    static void notify(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            // Creating a channel that already exists is allowed and only updates its name, so this
            // can run on every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a declared launch intent, a main launcher intent limited to this package is
        // used.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        }
        intent.putExtra("push_intent_click", true);
        intent.putExtra("push_time", System.currentTimeMillis());
        // The request code is the notification id, so the two pushes keep separate PendingIntents.
        // FLAG_UPDATE_CURRENT replaces the push_time extra on each post, and Android 12 requires a
        // mutability flag.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        EventUtils.eventPush(1);
    }
}
