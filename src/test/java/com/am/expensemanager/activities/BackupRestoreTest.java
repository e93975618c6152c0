/*
 * Exercise the backup screens end to end under Robolectric: Dropbox backup, restore and delete
 * against a local HTTP server kept in a temporary folder, plus local backup to external storage
 * and restore from it. Before each test, setUp grants storage permissions, starts a fresh
 * DropboxStandInServer and points every https connection at its port. It also stores an access
 * token so the Dropbox screen skips sign-in. tearDown stops that server, so every test sees an
 * empty remote folder. The private helpers drive the local-backup dialogs and count stored
 * transactions.
 */
package com.am.expensemanager.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.utils;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.standin.DropboxStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    @Rule
    public TemporaryFolder dropboxFolder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private DropboxStandInServer dropbox;

    @Before
    public void setUp() throws IOException {
        // Local backups are written under external storage, so the app's permission checks must
        // pass before any test reaches them.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        dropbox = new DropboxStandInServer(dropboxFolder.getRoot());
        // The SDK speaks https to Dropbox's hosts: send that to the stand-in. The factory may be set once per JVM.
        if (System.getProperty("dropbox.standin.port") == null) {
            // The property is still null only on the first setUp in this JVM, which guards the
            // single allowed factory call. Returning null for other protocols leaves them to the
            // JDK's default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // The port is read at connection time, not when the factory is built, so later
                    // tests reach their own server. getFile keeps path and query but drops the
                    // host, so both Dropbox hosts land on the one server, which routes by the
                    // /2/files/ path.
                    return new URL("http://127.0.0.1:" + System.getProperty("dropbox.standin.port") + u.getFile()).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    // The proxy is ignored; the connection goes straight to the local server.
                    return openConnection(u);
                }
            });
        }
        // This must run on every setUp, even when the factory already exists, or connections would
        // go to the previous test's stopped server.
        System.setProperty("dropbox.standin.port", String.valueOf(dropbox.getPort()));
        // sign-in is not rebuilt: a token is handed in where the app keeps it
        utils.prefSaveValue(app, "dropbox_access_token", "token");
        db().insertAccountData("Personal");
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port and ends the server's thread before the next test
        // starts another.
        dropbox.stop();
    }

    @Test
    public void dropboxBackUpNowRestoreAndDelete() {
        Backup_And_Restore_Activity activity = start(Backup_And_Restore_Activity.class, null);
        ListView lv = list(activity);
        View empty = activity.findViewById(R.id.textViewNoBackupFound);
        // The remote folder starts empty, so list_folder returns no entries and the screen shows
        // its "no backup" text.
        assertEquals(View.VISIBLE, empty.getVisibility());

        // One upload puts one file in the folder; the list is reloaded from it and holds exactly
        // that backup.
        click(activity, R.id.buttonBackupNow);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        String text = text(row, R.id.textView1);
        // The row shows the app name and the backup time, for example "Expense Manager: 01-05-2024
        // 09:30:00".
        assertTrue(text, text.matches("Expense Manager: \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        // The transaction is added after the backup, so a real restore must bring the count from 1
        // back to 0.
        add("EXPENSE", "12", "2024-05-01", "1", "1");
        assertEquals(1, transactions());
        click(row, R.id.buttonRestore);
        confirm();
        assertEquals(app.getString(R.string.Backuprestoredsuccess), message());
        assertEquals(0, transactions());

        List<Runnable> work = new ArrayList<>();
        // Async tasks are captured instead of run, so the test can check the screen between the
        // background part and the result handed back to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        click(row, R.id.imageViewDelete);
        confirm();
        work.get(0).run(); // the delete's background part; the list the screen draws is not changed there
        assertEquals(1, lv.getAdapter().getCount());
        // Running the main looper delivers the task's result, which removes the row and shows the
        // empty text again.
        idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The server handled 2/files/delete and removed the file from disk.
        assertEquals(0, dropboxFolder.getRoot().list().length);
    }

    /** A backup whose zipped data is damaged is not reported as restored. */
    @Test
    public void dropboxRestoreOfADamagedBackupSaysItFailed() throws IOException {
        Backup_And_Restore_Activity activity = start(Backup_And_Restore_Activity.class, null);
        click(activity, R.id.buttonBackupNow);
        // After one backup, the folder holds only that zip.
        File zip = dropboxFolder.getRoot().listFiles()[0];
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // In the ZIP local file header, 30 is its fixed size and offsets 26 and 28 hold the name
        // and extra-field lengths. The index is therefore the first byte of the entry's compressed
        // data.
        bytes[30 + bytes[26] + bytes[28]] = (byte) 0xFF; // the entry's first deflate block gets a type that does not exist
        Files.write(zip.toPath(), bytes);
        ListView lv = list(activity);
        click(lv.getAdapter().getView(0, null, lv), R.id.buttonRestore);
        confirm();
        assertEquals(app.getString(R.string.Backuprestorationfailed), message());
    }

    @Test
    public void drawerOpensDropboxScreenWhichSignsInWithoutToken() {
        // With the key setUp stored removed, the screen has no token and must start the Dropbox
        // sign-in.
        app.getSharedPreferences("sharedpreferences", 0).edit().remove("dropbox_access_token").commit();
        drawer(main(), R.id.layBackupRestore);
        follow(Backup_And_Restore_Activity.class);
        assertStarted(AuthActivity.class);
    }

    @Test
    public void dropboxWithoutNetworkSaysOffline() {
        // The active network is a disconnected Wi-Fi, so the app's connectivity check fails both
        // on opening and on Backup Now.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Backup_And_Restore_Activity activity = start(Backup_And_Restore_Activity.class, null);
        assertEquals(app.getString(R.string.InterconnOffline), message());

        // Clearing the dialog shown on opening means the next message checked can only come from
        // pressing Backup Now.
        ShadowAlertDialog.reset();
        click(activity, R.id.buttonBackupNow);
        assertEquals(app.getString(R.string.InterconnOffline), message());
        // No upload reached the server.
        assertEquals(0, dropboxFolder.getRoot().list().length);
    }

    @Test
    public void localBackupToPhoneMemoryAndRestoreFromSelf() {
        MainActivity main = main();
        localDrawerOption(main, 0);
        chooseItem(0); // Phone Memory
        // Local backups go to a folder named after the app under external storage; one backup
        // means exactly one file there.
        File[] backups = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName(), backups[0].getName().matches("EM_.*\\.db"));

        // As in the Dropbox test, a transaction added after the backup must be gone after
        // restoring it.
        add("EXPENSE", "12", "2024-05-01", "1", "1");
        assertEquals(1, transactions());
        localDrawerOption(main, 1);
        chooseItem(0); // Self
        // Choosing "Self" opens a dialog listing backup files; its first row is the one file made
        // above.
        ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        confirm(); // Proceed
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(0, transactions());
    }

    @Test
    public void localRestoreFromFolderWithoutBackupSaysSo() {
        localDrawerOption(main(), 1);
        chooseItem(0); // Self
        // The app's folder under external storage is empty here, so the restore list has nothing
        // to show.
        assertEquals("No valid backup files found in " + app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }

    /** Drawer "Local Backup & Restore", then Backup (0) or Restore (1). */
    private void localDrawerOption(MainActivity main, int option) {
        drawer(main, R.id.layBackupRestoreLocal);
        chooseItem(option);
    }

    /**
     * The chooser is always the most recent alert dialog; idling afterwards lets whatever the
     * choice started finish before the test checks results.
     */
    private static void chooseItem(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /**
     * Counts the rows the transaction query returns, used before and after each restore.
     */
    private int transactions() {
        return rows(db().getTransactionDataOrderbyDate());
    }
}
