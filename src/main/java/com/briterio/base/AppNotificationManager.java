/*
 * Posts push and reminder notifications. Both paths build a tap intent through launchIntent, make
 * sure their channel exists through channel, and post through NotificationManagerCompat. The
 * notification id and the tap PendingIntent's request code come from one value: the message hash
 * for a push, the reminder id for a reminder. Reminder buttons start the ReminderService through
 * PendingIntents built by reminderAction. The only shared state is the application context.
 */
package com.briterio.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Reminder;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.service.ReminderService;

/**
 * Posts the app's notifications: push messages and performance reminders. A tap opens the app
 * from its launcher with the message's link as data; the opened screen reports it to analytics
 * through the extras below.
 */
public class AppNotificationManager {

    /**
     * Carries the push message text on the tap intent.
     */
    public static final String EXTRA_PUSH_TITLE = "AppNotificationManager.Extra.PUSH_TITLE";
    /**
     * Carries the artist or performance name on the tap intent; it is empty when both are missing.
     */
    public static final String EXTRA_REMINDER_NAME = "AppNotificationManager.Extra.REMINDER_NAME";

    /**
     * Changing a channel id creates a new channel on API 26 and later; the old channel stays in
     * the system settings.
     */
    private static final String CHANNEL_PUSH = "briterio_push";
    private static final String CHANNEL_REMINDERS = "briterio_reminders";

    @NonNull
    private final Context mContext;

    public AppNotificationManager(@NonNull Context context) {
        // Keeps the application context, so this manager can outlive the activity or service that
        // created it.
        mContext = context.getApplicationContext();
    }

    /**
     * Shows a push message.
     *
     * @param message The text shown.
     * @param link The deep link opened on tap, if any.
     */
    public void showPushNotification(@Nullable String message, @Nullable String link) {
        // A null or empty message posts nothing, which also keeps message.hashCode() below from
        // failing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Intent intent = launchIntent(link);
        intent.putExtra(EXTRA_PUSH_TITLE, message);

        // The title is the app's label. The request code is the message hash, so different texts
        // get separate tap intents, while a repeated text reuses the same intent and updates its
        // extras.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channel(CHANNEL_PUSH, R.string.notification_channel_push, NotificationManager.IMPORTANCE_HIGH))
                .setSmallIcon(R.drawable.ico_notification)
                .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mContext, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Each message gets its own notification.
        NotificationManagerCompat.from(mContext).notify(message.hashCode(), builder.build());
    }

    /**
     * Shows the reminder of a performance under the reminder's id, with dismiss and snooze
     * actions handled by the ReminderService. A tap opens the artist.
     */
    public void showReminder(@NonNull Reminder reminder, @NonNull Performance performance, @Nullable Bitmap image) {
        // Either reference may be missing or resolve to null, so every later use has a fallback.
        Artist artist = performance.artist != null ? performance.artist.get() : null;
        Stage stage = performance.stage != null ? performance.stage.get() : null;

        // Prefers the artist's name: an artist named "A" on a performance named "B" gives "A". The
        // performance name may still be null.
        String name = artist != null && artist.name != null ? artist.name : performance.name;
        String time = performance.getFormattedTimingInfo(mContext);
        // A missing time or stage becomes "", so no format argument is null.
        String text = mContext.getString(R.string.notification_reminder_text, time != null ? time : "", stage != null && stage.name != null ? stage.name : "");

        // With an artist id, the link is the app's URI with path artists/<id>. Without one, the
        // tap just opens the launcher screen.
        Intent intent = launchIntent(performance.artist_id != null ? CoreApp.from(mContext).getUriBuilder().setPath("artists/" + performance.artist_id).build().toString() : null);
        intent.putExtra(EXTRA_REMINDER_NAME, name != null ? name : "");

        // The reminder id is both the request code and the notification id, so posting a reminder
        // again replaces its own notification and tap intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channel(CHANNEL_REMINDERS, R.string.notification_channel_reminders, NotificationManager.IMPORTANCE_HIGH))
                .setSmallIcon(R.drawable.ico_notification)
                .setContentTitle(name)
                .setContentText(text)
                .setLargeIcon(image)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setContentIntent(PendingIntent.getActivity(mContext, reminder.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, mContext.getString(R.string.notification_reminder_dismiss), reminderAction(reminder, "dismiss", 1))
                .addAction(0, mContext.getString(R.string.notification_reminder_snooze), reminderAction(reminder, "snooze", 2));

        NotificationManagerCompat.from(mContext).notify(reminder.id, builder.build());
    }

    @NonNull
    private PendingIntent reminderAction(@NonNull Reminder reminder, @NonNull String type, int request) {
        Intent intent = new Intent(mContext, ReminderService.class);
        // "type" is "dismiss" or "snooze"; "reminder_id" names the reminder.
        intent.putExtra("type", type);
        intent.putExtra("reminder_id", reminder.id);

        // The service runs in the foreground, so it is started as one from API 26.
        int requestCode = reminder.id * 4 + request;
        // PendingIntents that differ only in their extras count as one, so each action needs its
        // own request code. For reminder 5, dismiss gets 21 and snooze gets 22. A factor of 4
        // keeps codes from ever clashing across reminders.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(mContext, requestCode, intent, flags)
                : PendingIntent.getService(mContext, requestCode, intent, flags);
    }

    /**
     * The launcher's intent, with the link as data.
     */
    @NonNull
    private Intent launchIntent(@Nullable String link) {
        // Reopens the app as its icon would; the home activity is the fallback when the package
        // has no launcher entry.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (intent == null) {
            intent = new Intent(mContext, CoreApp.from(mContext).getHomeActivityClass());
        }
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP removes
        // activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(link)) {
            // A null or empty link leaves the data unset.
            intent.setData(Uri.parse(link));
        }
        return intent;
    }

    @NonNull
    private String channel(@NonNull String id, @StringRes int name, int importance) {
        // Channels exist only from API 26. On older versions the id is returned unused, and
        // NotificationCompat ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when missing, so its name and importance come from the
            // first creation, and any user changes are kept.
            if (manager.getNotificationChannel(id) == null) {
                manager.createNotificationChannel(new NotificationChannel(id, mContext.getString(name), importance));
            }
        }
        // Returns the id so the call can sit inline in the Builder constructor.
        return id;
    }
}
