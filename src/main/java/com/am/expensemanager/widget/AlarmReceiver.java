/*
 * Delivers and schedules a daily reminder. setAlarm reads the saved time and on/off switch, works
 * out the next time that clock time occurs, and registers a repeating wake-up broadcast to this
 * receiver or cancels it. onReceive posts a notification whose tap opens the PIN login screen, so
 * the app is entered through the PIN check.
 */
package com.am.expensemanager.widget;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.login.Activity_PIN_Login;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 onward. Creating one again with an existing id
        // does not add a duplicate, so doing it on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("daily_reminder", "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Activity_PIN_Login.class), 0);
        // The fixed id 1 makes each new reminder replace one still on screen rather than stacking.
        notificationManager.notify(1, new NotificationCompat.Builder(context, "daily_reminder")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Don't forget to add today's income and expenses")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    // sets the daily alarm at the saved time when the notification is on, cancels it when off
    public static Calendar setAlarm(Context context) {
        SharedPreferences pref = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        // The time is kept as "hour:minute", for example the default "20:0", which splits into
        // "20" and "0" for 20:00. A stored value without a colon or with non-numbers would throw
        // here.
        String[] time = pref.getString("pref_notification_time", "20:0").split(":");

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // If today's time has already passed, the start moves to tomorrow. For example, at 21:30
        // with 20:0 saved, the first alarm is tomorrow at 20:00 rather than a past start.
        if (cal.before(Calendar.getInstance()))
            cal.add(Calendar.DATE, 1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both branches build the PendingIntent with the same request code and intent, so cancel
        // matches the one registered by setRepeating.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        if (pref.getBoolean("pref_alert_recurrent", false))
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        else
            alarmManager.cancel(pendingIntent);
        // Returns the computed time even when the alarm was cancelled.
        return cal;
    }
}
