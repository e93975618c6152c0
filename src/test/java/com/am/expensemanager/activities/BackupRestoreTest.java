package com.am.expensemanager.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.DBHelper;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.standin.DropboxStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    @Rule
    public TemporaryFolder dropboxFolder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private DropboxStandInServer dropbox;
    private DBHelper db;

    @Before
    public void setUp() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        dropbox = new DropboxStandInServer(dropboxFolder.getRoot());
        // The SDK speaks https to Dropbox's hosts: send that to the stand-in. The factory may be set once per JVM.
        if (System.getProperty("dropbox.standin.port") == null) {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http://127.0.0.1:" + System.getProperty("dropbox.standin.port") + u.getFile()).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    return openConnection(u);
                }
            });
        }
        System.setProperty("dropbox.standin.port", String.valueOf(dropbox.getPort()));
        // sign-in is not rebuilt: a token is handed in where the app keeps it
        app.getSharedPreferences("sharedpreferences", 0).edit().putString("dropbox_access_token", "token").commit();
        db = new DBHelper(app);
        db.insertAccountData("Personal");
    }

    @After
    public void tearDown() {
        dropbox.stop();
    }

    @Test
    public void dropboxBackUpNowRestoreAndDelete() {
        Backup_And_Restore_Activity activity = Robolectric.buildActivity(Backup_And_Restore_Activity.class).setup().get();
        idle();
        ListView lv = activity.findViewById(R.id.listView1);
        View empty = activity.findViewById(R.id.textViewNoBackupFound);
        assertEquals(View.VISIBLE, empty.getVisibility());

        activity.findViewById(R.id.buttonBackupNow).performClick();
        idle();
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        String text = ((TextView) row.findViewById(R.id.textView1)).getText().toString();
        assertTrue(text, text.matches("Expense Manager: \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        db.insertTransaction("Cash", "2024-05-01", "lunch", "12", "EXPENSE", "1", "1");
        assertEquals(1, transactions());
        row.findViewById(R.id.buttonRestore).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.Backuprestoredsuccess), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, transactions());

        row.findViewById(R.id.imageViewDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, dropboxFolder.getRoot().list().length);
    }

    @Test
    public void drawerOpensDropboxScreenWhichSignsInWithoutToken() {
        app.getSharedPreferences("sharedpreferences", 0).edit().remove("dropbox_access_token").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.layBackupRestore).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Backup_And_Restore_Activity.class.getName(), intent.getComponent().getClassName());
        Backup_And_Restore_Activity activity = Robolectric.buildActivity(Backup_And_Restore_Activity.class, intent).setup().get();
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dropboxWithoutNetworkSaysOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Backup_And_Restore_Activity activity = Robolectric.buildActivity(Backup_And_Restore_Activity.class).setup().get();
        assertEquals(app.getString(R.string.InterconnOffline), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ShadowAlertDialog.reset();
        activity.findViewById(R.id.buttonBackupNow).performClick();
        idle();
        assertEquals(app.getString(R.string.InterconnOffline), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, dropboxFolder.getRoot().list().length);
    }

    @Test
    public void localBackupToPhoneMemoryAndRestoreFromSelf() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        localDrawerOption(main, 0);
        chooseItem(0); // Phone Memory
        File[] backups = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName(), backups[0].getName().matches("EM_.*\\.db"));

        db.insertTransaction("Cash", "2024-05-01", "lunch", "12", "EXPENSE", "1", "1");
        assertEquals(1, transactions());
        localDrawerOption(main, 1);
        chooseItem(0); // Self
        ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick(); // Proceed
        idle();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(0, transactions());
    }

    @Test
    public void localRestoreFromFolderWithoutBackupSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        localDrawerOption(main, 1);
        chooseItem(0); // Self
        assertEquals("No valid backup files found in " + app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }

    /** Drawer "Local Backup & Restore", then Backup (0) or Restore (1). */
    private void localDrawerOption(MainActivity main, int option) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.layBackupRestoreLocal).performClick();
        chooseItem(option);
    }

    private static void chooseItem(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private int transactions() {
        DBHelper helper = new DBHelper(app);
        Cursor cursor = helper.getTransactionDataOrderbyDate();
        int count = cursor.getCount();
        cursor.close();
        helper.close();
        return count;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
