/*
 * Check two settings actions through the real screens under Robolectric. The first test turns the
 * daily reminder on and sets a time, then checks the repeating alarm scheduled for it. It fires
 * that alarm by hand to see the notification, then turns the reminder off and expects no alarm
 * left. The second test makes an app-store link unresolvable while a browser answers the web link.
 * Rating from settings and from the drawer must then both open the web page.
 */
package com.am.expensemanager.activities;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.login.Activity_PIN_Login;
import com.am.expensemanager.widget.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationTest {

    @Test
    public void dailyReminderOnAtPickedTimeThenOff() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Settings_Activity settings = start(Settings_Activity.class, null);
        View timeRow = settings.findViewById(R.id.layNotificationTime);

        // Turning the reminder on must also show the row for choosing the time.
        click(settings, R.id.linearNotificationOnOff);
        assertEquals("On", text(settings, R.id.textViewNotificationOnOff));
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        click(settings, R.id.layNotificationTime);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        // The picker dialog is only checked for its type; the chosen time is passed straight to
        // the activity's listener.
        settings.onTimeSet(null, 20, 30);
        assertEquals("20:30", text(settings, R.id.textViewNotificationTime));

        // The expected trigger is today at 20:30:00.000, or tomorrow if that has passed. For
        // example, a run at 21:00 expects 20:30 the next day, so the app must also zero seconds
        // and milliseconds.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 20);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.before(Calendar.getInstance())) next.add(Calendar.DATE, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(next.getTimeInMillis(), alarm.getTriggerAtMs());
        // RTC_WAKEUP with a one-day interval means the alarm wakes the device at the same
        // wall-clock time every day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // The intent saved in the alarm's PendingIntent is handed to the receiver directly, as if
        // the alarm had fired.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Tapping the notification opens the PIN screen, not the main screen, so the lock still
        // applies.
        assertEquals(Activity_PIN_Login.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Turning the reminder off hides the time row and must cancel the alarm, leaving none
        // scheduled.
        click(settings, R.id.linearNotificationOnOff);
        assertEquals("Off", text(settings, R.id.textViewNotificationOnOff));
        assertEquals(View.GONE, timeRow.getVisibility());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Rate, from settings or the drawer, on a device with a browser but no app store opens the store's web page. */
    @Test
    public void rateWithoutAnAppStoreOpensTheWebPage() {
        Context app = RuntimeEnvironment.getApplication();
        // The fallback link the app must open: the store's web page for this package.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // Only this exact web intent resolves, to a made-up browser; any other intent, such as an
        // app-store one, has no handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that resolves to nothing throws instead of
        // being recorded. The app must catch that and fall back to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(start(Settings_Activity.class, null), R.id.LineareRate);
        assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        // The drawer's rate item must take the same fallback.
        drawer(main(), R.id.layRateApp);
        assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
}
