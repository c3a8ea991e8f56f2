package com.briterio.performers.model.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.database.DatabaseStorageKt;
import com.briterio.base.model.provider.DataProvider;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Reminder;
import com.briterio.performers.model.database.repository.ReminderRepository;
import com.briterio.performers.model.service.ReminderService;

/**
 * Reminders of favourite performances: an alarm some minutes before the start fires
 * ReminderService. Reminders are kept in the global database, so they outlast a change of
 * edition.
 */
public class ReminderDataProvider extends DataProvider {

    private static final String ACTION_ALARM = "com.briterio.performers.model.provider.ReminderDataProvider.ALARM";

    /**
     * How long before the start of a performance its alarm goes off.
     */
    public static final long REMINDER_BEFORE_START = 15 * DateUtils.MINUTE_IN_MILLIS;

    /**
     * How long a snoozed alarm waits.
     */
    public static final long SNOOZE = 5 * DateUtils.MINUTE_IN_MILLIS;

    @NonNull
    private ReminderRepository getReminderRepository() {
        return (ReminderRepository) DatabaseStorage.INSTANCE.getDatabase(getContext(), DatabaseStorageKt.GLOBAL).getRepository(Reminder.class);
    }

    @Nullable
    public Reminder find(int id) {
        return getReminderRepository().findById(String.valueOf(id));
    }

    @Nullable
    private Reminder findByPerformance(int performanceId) {
        for (Reminder reminder : getReminderRepository().query("\"performance_id\" = ? AND \"child_edition\" = ?", new String[]{String.valueOf(performanceId), DatabaseStorage.getSelectedDatabase()}, null)) {
            return reminder;
        }
        return null;
    }

    /**
     * Sets a reminder for a performance of the selected edition that has not started yet.
     */
    public void addReminder(@NonNull Performance performance) {
        final long time = performance.getStartMillis() - REMINDER_BEFORE_START;

        if (performance.getStartMillis() <= System.currentTimeMillis() || findByPerformance(performance.id) != null) {
            return;
        }

        final Reminder reminder = new Reminder();
        reminder.performance_id = performance.id;
        reminder.child_edition = DatabaseStorage.getSelectedDatabase();
        reminder.time = time;
        getReminderRepository().addOrUpdate(reminder);

        scheduleReminder(getContext(), reminder, false);
    }

    /**
     * Cancels and deletes the reminder of a performance of the selected edition.
     */
    public void removeReminder(int performanceId) {
        final Reminder reminder = findByPerformance(performanceId);

        if (reminder != null) {
            getAlarmManager(getContext()).cancel(getPendingIntent(getContext(), reminder));
            getReminderRepository().deleteById(reminder.getId());
        }
    }

    /**
     * Sets the alarm of a reminder: at its time, or with snooze some minutes from now. An alarm
     * whose time has passed goes off at once.
     */
    public void scheduleReminder(@NonNull Context context, @NonNull Reminder reminder, boolean snooze) {
        if (snooze) {
            reminder.time = System.currentTimeMillis() + SNOOZE;
            getReminderRepository().addOrUpdate(reminder);
        }

        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, reminder.time, getPendingIntent(context, reminder));
    }

    @NonNull
    private static AlarmManager getAlarmManager(@NonNull Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @NonNull
    private static PendingIntent getPendingIntent(@NonNull Context context, @NonNull Reminder reminder) {
        final Intent intent = new Intent(context, ReminderService.class);
        // The action keeps the alarm apart from the notification's dismiss and snooze intents.
        intent.setAction(ACTION_ALARM);
        intent.putExtra("reminder_id", reminder.id);

        final int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // The service goes to the foreground at once, which an alarm may start from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, reminder.id, intent, flags);
        }
        return PendingIntent.getService(context, reminder.id, intent, flags);
    }
}
