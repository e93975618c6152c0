package com.am.expensemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Steps the tests share: start screens as the app starts them, put rows in the app's database, read views back. */
public class Jobs {
    public static DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    /** Runs posted work and AsyncTasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows an activity; its AsyncTasks then run their background part at once, in order. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    public static MainActivity main() {
        return start(MainActivity.class, null);
    }

    /** Starts the activity the app asked for last, with the app's intent. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(type.getName())) throw new AssertionError("started " + next);
        return start(type, next);
    }

    /** Opens main's drawer and clicks one of its items. */
    public static void drawer(MainActivity m, int item) {
        ((DrawerLayout) m.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        click(m.findViewById(R.id.nav_view), item);
    }

    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void add(String type, String amount, String date, String cat, String acc) {
        db().insertTransaction("Cash", date, "note", amount, type, cat, acc);
    }

    /** A saved date ("yyyy-MM-dd") on the 15th, this many months from today. */
    public static String month(int months) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 15);
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    public static int rows(Cursor c) {
        int n = c.getCount();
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
        return text(lv.getAdapter().getView(position, null, lv), id);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }
}
