package com.am.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.utils.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Steps the tests share: start screens as the app starts them, put rows in the app's database, read views back. */
public class Jobs {
    /**
     * A new helper on every call, over the same application database, so rows written through one
     * helper are seen by the others.
     */
    public static DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    /** Runs posted work and AsyncTasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows an activity; its AsyncTasks then run their background part at once, in order. */
    public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // Set before the activity is built, so AsyncTasks started in onCreate already run inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup takes the activity through create, start, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Starts the screen an intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Throws if the intent names no component.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Starts the app as its launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity in the manifest; this throws if there is none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Leaves a screen and comes back to it. */
    public static void resume(ActivityController<?> c) {
        c.pause().resume();
        idle();
    }

    public static MainActivity main() {
        return start(MainActivity.class, null);
    }

    /** Asserts that the activity the app asked for last is this one; returns its intent. */
    public static Intent assertStarted(Class<?> type) {
        // getNextStartedActivity removes the entry it returns, so each start can be read once.
        // With none left, next is null and this throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the activity the app asked for last, with the app's intent. */
    public static <T extends Activity> T follow(Class<T> type) {
        // A fresh activity is built from the recorded intent; the one that asked for it stays as
        // it is.
        return start(type, assertStarted(type));
    }

    /** Starts whichever activity the app asked for last. */
    public static Activity follow() throws ClassNotFoundException {
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens main's drawer and clicks one of its items. */
    public static void drawer(MainActivity m, int item) {
        ((DrawerLayout) m.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, so its items can be clicked at once.
        click(m.findViewById(R.id.nav_view), item);
    }

    /** Clicks the positive button of the dialog shown last. */
    public static void confirm() {
        // button1 is the id of an alert dialog's positive button.
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
    }

    /** The message of the alert shown last. */
    public static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks an item of an activity's options menu. */
    public static void menu(Activity a, int item) {
        shadowOf(a).clickMenuItem(item);
        idle();
    }

    public static void add(String type, String amount, String date, String cat, String acc) {
        // Every row gets payment "Cash" and note "note"; cat and acc are ids.
        db().insertTransaction("Cash", date, "note", amount, type, cat, acc);
    }

    /** A saved date ("yyyy-MM-dd") on the 15th, this many months from today. */
    public static String month(int months) {
        Calendar c = Calendar.getInstance();
        // The 15th exists in every month, so adding months never clamps the day. For example,
        // 2024-01-31 becomes 2024-01-15 and then 2024-02-15.
        c.set(Calendar.DAY_OF_MONTH, 15);
        c.add(Calendar.MONTH, months);
        // Locale.ENGLISH keeps ASCII digits whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    public static int rows(Cursor c) {
        int n = c.getCount();
        // The cursor is closed here and cannot be used after this call.
        c.close();
        return n;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView1);
    }

    /** The text of a view in a list row. */
    public static String row(ListView lv, int position, int id) {
        // A null convertView makes the adapter build a new row view.
        return text(lv.getAdapter().getView(position, null, lv), id);
    }

    public static void click(View root, int id) {
        // The looper runs after the click, so work the handler posts is done before the caller
        // asserts.
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    public static void click(Dialog d, int id) {
        click(d.getWindow().getDecorView(), id);
    }

    /**
     * No idle follows, so the caller reads whatever the text listeners did at once.
     */
    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static void type(Dialog d, int id, String s) {
        ((TextView) d.findViewById(id)).setText(s);
    }
}
