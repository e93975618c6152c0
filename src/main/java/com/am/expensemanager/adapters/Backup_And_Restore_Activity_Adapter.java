/*
 * Shows the backup archives kept in a Dropbox account as list rows and lets the user restore or
 * delete each one. Each row's buttons carry the row position in their view tag, and their click
 * handlers check permission and network, ask for confirmation, then start an AsyncTask that calls
 * the Dropbox client off the main thread and reports the outcome in a dialog. A restore downloads
 * the archive to a zip in the app's databases directory, writes its file entries out as
 * expense_manager.sqlite beside it, then deletes the zip. The shared _fileList is read by getView
 * and by both tasks, and shrinks only in DeleteFileTask.onPostExecute, on the UI thread.
 */
package com.am.expensemanager.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.utils;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2Base;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Backup_And_Restore_Activity_Adapter extends BaseAdapter implements Constant_Values {
    private Context context;
    private LayoutInflater inflater;
    private int selected_app_color;
    /**
     * Local download target, "ExpenseManager.zip" in the databases directory; each restore deletes
     * and re-creates it.
     */
    private File backupZip;
    private DbxClientV2Base dbxClient;
    /**
     * Dropbox entries shown as rows, stored as passed in; the restore click casts its entry to
     * FileMetadata, so rows are expected to be files, not folders.
     */
    private List<Metadata> _fileList = new ArrayList<>();

    /**
     * The restore button colour comes from the saved app colour, with colorPrimary as the default
     * when none is saved.
     */
    public Backup_And_Restore_Activity_Adapter(Context context,
                                               List<Metadata> fileList,
                                               DbxClientV2Base dbxClient) {
        this.dbxClient = dbxClient;
        this._fileList = fileList;

        SharedPreferences pref = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);

        selected_app_color = pref.getInt("pref_selected_app_color", ContextCompat.getColor(context, R.color.colorPrimary));

        backupZip = context.getDatabasePath("ExpenseManager.zip");

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return _fileList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns only the entry's name, not its metadata; the click handlers read _fileList
        // directly instead.
        return _fileList.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;

        // A holder is made once per inflated row and travels with it through the view tag; its
        // fields are still looked up again on every bind below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exp_backup_and_restore_activity_list_items, parent, false);

            holder = new MyViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        holder.text = convertView.findViewById(R.id.textView1);
        holder.btnRestore = convertView.findViewById(R.id.buttonRestore);
        holder.btnRestore.setBackgroundColor(selected_app_color);
        holder.btnDelete = convertView.findViewById(R.id.imageViewDelete);
        holder.btnDelete.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));

        // The position goes in each button's tag on every bind, so a recycled row's listener
        // always resolves to the row it now shows.
        holder.btnDelete.setTag(position);
        holder.btnRestore.setTag(position);

        holder.btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore needs the write permission first, then a network; without the permission
                // the settings prompt appears even when offline.
                if (CheckWritePermission()) {
                    if (isNetworkAvailable()) {
                        int pos = (int) v.getTag();
                        ShowAlertDialogForRestore((FileMetadata) _fileList.get(pos));
                    } else {
                        utils.AlertDialog(context, context.getResources().getString(R.string.InterconnOffline));
                    }
                } else {
                    AlertDialogPermissionDenied();
                }
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete only removes the remote file, so it checks the network but not the write
                // permission.
                if (isNetworkAvailable()) {
                    final int pos = (int) v.getTag();
                    ShowAlertDialogForDelete(pos);
                } else {
                    utils.AlertDialog(context, context.getResources().getString(R.string.InterconnOffline));
                }
            }
        });

        // For a name like "<app name>_<tag>_yyyy_MM_dd_HHmmss.zip", dropping slashes and the "<app
        // name>_" prefix leaves "<tag>_yyyy_MM_dd_HHmmss.zip"; everything after the first
        // underscore, minus ".zip", is the timestamp. If no underscore is left, indexOf gives -1
        // and the substring starts at 0, so the whole remainder is parsed.
        String _name = _fileList.get(position).getName().replace("/", "");
        _name = _name.replace(context.getString(R.string.app_name_expense_manager2) + "_", "");

        int index = _name.indexOf("_");
        int lastLength = _name.length();
        String date_string = _name.substring(index + 1, lastLength);
        date_string = date_string.replace(".zip", "");

        // A name that does not parse yields "", so the row shows the label with nothing after the
        // colon.
        date_string = changeTimeFormat(date_string);

        holder.text.setText(context.getString(R.string.app_name_expense_manager) + ": " + date_string);

        return convertView;
    }

    /**
     * Turns "yyyy_MM_dd_HHmmss" into "dd-MM-yyyy HH:mm:ss", returning "" on a parse failure; new
     * formatters per call keep them off shared state, and the English locale keeps parsing
     * independent of the device language.
     */
    private String changeTimeFormat(String date_string) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.ENGLISH);
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

        String target = "";
        try {
            target = output.format(input.parse(date_string));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return target;
    }

    /**
     * Given the zip's own path, every non-directory entry is written to expense_manager.sqlite in
     * the zip's directory (the path up to its last '/'), so a later entry overwrites an earlier
     * one. Directory entries only trigger mkdirs and are skipped. Any IOException makes it return
     * false.
     */
    private boolean unpackZip(String path) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = new FileInputStream(path);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    File fmd = new File(path + "expense_manager.sqlite");
                    boolean res = fmd.mkdirs();
                    Log.d("RESPONSE", String.valueOf(res));
                    continue;
                }

                String name = path.substring(0, path.lastIndexOf("/") + 1);
                filename = name + "expense_manager.sqlite";

                FileOutputStream fout = new FileOutputStream(filename);

                // Copies the current entry in 1024-byte chunks until read returns -1 at the end of
                // that entry.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Captures the row position; the delete itself, and the list update that follows, happen in
     * DeleteFileTask.
     */
    private void ShowAlertDialogForDelete(final int pos) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.DeleteExpenseRecoed))
                .setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @SuppressLint("StaticFieldLeak")
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteFileTask().execute(pos);
                    }

                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Warns that restoring replaces current entries; only Proceed starts the download, and Cancel
     * leaves everything untouched.
     */
    private void ShowAlertDialogForRestore(final FileMetadata metadata) {
        new AlertDialog.Builder(context)
                .setTitle("Warning")
                .setMessage("Restore old Backup Data will remove your current saved (All Expense & Income) Entries. " +
                        "Are you Sure you want to Restore Old backup Data?")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @SuppressLint("StaticFieldLeak")
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadFileTask().execute(metadata);
                    }

                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Below API 21 it returns true without checking; otherwise it only reports the current grant
     * and never requests it, leaving the user to grant it through AlertDialogPermissionDenied.
     */
    @SuppressLint("ObsoleteSdkInt")
    private boolean CheckWritePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("PERMISSION", "Permission is granted");
            return true;
        }
        return false;
    }

    private void AlertDialogPermissionDenied() {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.Write_PermissionNeeded))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Opens this app's details page in system settings; FLAG_ACTIVITY_NEW_TASK
                        // lets startActivity work when context is not an Activity.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        context.startActivity(intent);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * null and so false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private class MyViewHolder {
        TextView text;
        Button btnRestore;
        ImageView btnDelete;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground on a worker;
     * mException is set in the background and read afterwards to choose the success or failure
     * message, while the returned File is ignored.
     */
    private class DownloadFileTask extends AsyncTask<FileMetadata, Void, File> {
        private Exception mException;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading file, please wait..");
            // Not cancelable, so the user cannot leave the dialog while the restore is still
            // writing files.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);

            // Runs whether or not the restore succeeded, before the result dialog is shown.
            utils.checkSelectedAccountExistance(context);

            if (mException == null) {
                utils.AlertDialog(context, context.getResources().getString(R.string.Backuprestoredsuccess));
            } else {
                utils.AlertDialog(context, context.getResources().getString(R.string.Backuprestorationfailed));
            }

            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        }

        @Override
        protected File doInBackground(FileMetadata... params) {
            FileMetadata metadata = params[0];
            try {
                // Removes any leftover zip first; try-with-resources closes the stream so the
                // download is fully written before unpackZip reads it.
                backupZip.delete();

                try (FileOutputStream fos = new FileOutputStream(backupZip)) {
                    dbxClient.files().download(metadata.getPathLower(), metadata.getRev()).download(fos);
                }

                // Unzip failure is recorded as an IOException so the failure message appears; on
                // success the zip is deleted, so the File returned below may no longer exist.
                if (backupZip.exists()) {
                    boolean flagIsUnzipped = unpackZip(backupZip.getAbsolutePath());
                    if (flagIsUnzipped) {
                        boolean res = backupZip.delete();
                        Log.d("ZIP DELETED", String.valueOf(res));
                    } else {
                        mException = new IOException("The backup could not be unzipped");
                    }
                    Log.d("UNZIPPED", flagIsUnzipped + "");
                }

                return backupZip;
            } catch (DbxException | IOException e) {
                mException = e;
            }

            return null;
        }
    }

    /**
     * Deletes the remote backup at the given row; pos is saved in doInBackground so onPostExecute
     * can drop the same row.
     */
    private class DeleteFileTask extends AsyncTask<Integer, Void, File> {
        private Exception mException;
        private ProgressDialog pDialog;
        private int pos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Deleting file, please wait..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);

            if (mException == null) {
                // Removes the row only on success, and here on the UI thread, because the
                // adapter's list must change where it is drawn; notifyDataSetChanged follows in
                // both cases.
                _fileList.remove(pos); // on the thread that draws the list
            }
            notifyDataSetChanged();

            if (mException == null) {
                utils.AlertDialog(context, context.getResources().getString(R.string.Backupdeletesuccess));
            } else {
                utils.AlertDialog(context, context.getResources().getString(R.string.Backupdeletionfailed));
            }

            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        }

        @Override
        protected File doInBackground(Integer... params) {
            pos = params[0];
            try {
                // Deletes by the entry's lowercased path; a DbxException is kept in mMException
                // only through mException, so the row stays and the failure message is shown.
                dbxClient.files().delete(_fileList.get(pos).getPathLower());

                return backupZip;
            } catch (DbxException e) {
                mException = e;
            }

            return null;
        }
    }
}
