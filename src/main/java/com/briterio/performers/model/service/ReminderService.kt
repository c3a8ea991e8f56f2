/*
 * Runs as a foreground service that handles reminder alarm intents and chooses its action from the
 * "type" extra. Every start first posts a low-importance foreground notification. A "dismiss"
 * cancels the reminder's notification. A "snooze" cancels it and reschedules the stored reminder
 * through ReminderDataProvider. Any other type looks up the reminder and its performance, loads
 * the artist image off the main thread, and then has the app's notification manager show the
 * reminder. Each path ends with stopSelf, so the service lives only as long as one request.
 */
package com.briterio.performers.model.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProviders
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.Reminder
import com.briterio.performers.model.provider.ReminderDataProvider
import com.squareup.picasso.Picasso

class ReminderService : Service() {

    /**
     * Only createNotificationChannel registers this channel, and onStartCommand calls it before it
     * builds the foreground notification on the same channel.
     */
    private val channelID = "CROWDCONNECTED_CHANNEL"
    val NOTIFICATION_ID = 235

    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        createNotificationChannel()
        val notification = NotificationCompat.Builder(this, channelID).apply {
            setContentTitle(getString(R.string.notification_crowdconnected_title))
            setSmallIcon(R.drawable.ico_stat_notify)
        }.build()
        // This runs before the type dispatch, so the service is already in the foreground on every
        // path, even ones that stop at once.
        startForeground(NOTIFICATION_ID, notification)

        when (intent.getStringExtra("type")) {
            "dismiss" -> onReceivedDismiss(this, intent)
            "snooze" -> onReceivedSnooze(this, intent)
            else -> onReceivedNotification(this, intent)
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so a
        // lost alarm is not retried here.
        return START_NOT_STICKY
    }

    /**
     * Received a dismiss for a reminder alarm.
     */
    private fun onReceivedDismiss(context: Context, intent : Intent) {
        // get the reminder id
        val reminderID = intent.getIntExtra("reminder_id", -1)
        // A missing "reminder_id" extra reaches this point as the default -1.
        ServiceProvider.get(LoggingService::class.java).log(this, "Received dismiss for reminder $reminderID")
        // cancel the notification for this reminder
        NotificationManagerCompat.from(context).cancel(reminderID)
        // this service has done its work
        stopSelf()
    }

    /**
     * Received a snooze for a reminder alarm.
     */
    private fun onReceivedSnooze(context: Context, intent : Intent) {
        // get the reminder id
        val reminderID = intent.getIntExtra("reminder_id", -1)
        ServiceProvider.get(LoggingService::class.java).log(this, "Received snooze for reminder $reminderID")
        // cancel the notification for this reminder
        NotificationManagerCompat.from(context).cancel(reminderID)
        // schedule the reminder again
        val reminder = DataProviders.from(context).get(ReminderDataProvider::class.java)!!.find(reminderID) ?: return stopSelf()
        // This is reached only when the lookup above found the reminder; otherwise the elvis
        // return has already stopped the service.
        DataProviders.from(context).get(ReminderDataProvider::class.java)!!.scheduleReminder(context, reminder, true)
        // this service has done its work
        stopSelf()
    }


    /**
     * Received a notification that a reminder has been triggered.
     */
    private fun onReceivedNotification(context: Context, intent : Intent) {
        // get the reminder id
        val reminderID = intent.getIntExtra("reminder_id", -1)
        ServiceProvider.get(LoggingService::class.java).log(this, "Alarm received for reminder $reminderID")
        // getIntExtra returns -1 when the extra is absent. stopSelf returns Unit, so "return
        // stopSelf()" both stops the service and leaves the method.
        if (reminderID == -1) return stopSelf()
        // find the reminder
        val reminder = DataProviders.from(context).get(ReminderDataProvider::class.java)!!.find(reminderID) ?: return stopSelf()
        ServiceProvider.get(LoggingService::class.java).log(this, "Alarm received for performance ${reminder.performance_id}")
        // find the performance
        val performance = DatabaseStorage.getDatabase(context, reminder.child_edition).getRepository(Performance::class.java).select(reminder.performance_id.toString()) ?: return stopSelf()
        ServiceProvider.get(LoggingService::class.java).log(this, "Alarm received for performance at ${performance.start_time!!}")
        // async call to get the artist image
        object : AsyncTask<Void, Void, Bitmap?>() {
            // Picasso's synchronous get() must not run on the main thread, so the image load is
            // done here on the AsyncTask worker thread.
            override fun doInBackground(vararg params: Void?): Bitmap? {
                try {
                    return Picasso.with(context)
                            .load(performance.artist.get().lineup_image!!.getUrl(-1))
                            .error(R.drawable.img_thumbs_artist_bigger)
                            .priority(Picasso.Priority.HIGH)
                            .get()
                } catch (e: Exception) {
                    // Any failure, including a missing lineup image hitting the !! above, gives a
                    // null bitmap, so the reminder is still shown, just without an image.
                    return null
                }
            }

            // This runs back on the main thread after the image load. stopSelf is called only
            // here, so the service stays alive until the notification has been posted.
            override fun onPostExecute(result: Bitmap?) {
                // send the notification
                val app = CoreApp.from(context)
                app.notificationManager.showReminder(reminder, performance, result)
                // the service is done
                stopSelf()
            }

        }.execute()
    }

    // we show a CrowConnected notification while we load all the data necessary and create the final notification
    private fun createNotificationChannel() {
        // Notification channels exist only from Android O (API 26); on older versions the
        // builder's channel ID is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only on the first start, and later calls find it already
        // registered.
        if (notificationManager.getNotificationChannel(channelID) == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelID,
                    getString(R.string.notification_channel_crowdconnected_title),
                    NotificationManager.IMPORTANCE_MIN
                )
            )
        }
    }
}
