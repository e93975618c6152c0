package com.am.expensemanager.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.am.expensemanager.R;
import com.am.expensemanager.adapters.Backup_And_Restore_Activity_Adapter;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backup_And_Restore_Activity extends AppCompatActivity implements Constant_Values {

    private ListView lv;
    private TextView tvNoBackupFound;
    private DbxClientV2 client;
    private List<Metadata> _entries = new ArrayList<>();
    private int selected_app_color_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        selected_app_color_number = sp.getInt("pref_selected_app_number", 0);

        setPageTheme();

        setContentView(R.layout.exp_backup_and_restore_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getString(R.string.backup_and_restore));

        lv = (ListView) findViewById(R.id.listView1);
        tvNoBackupFound = (TextView) findViewById(R.id.textViewNoBackupFound);
        Button btnBackupNow = (Button) findViewById(R.id.buttonBackupNow);

        btnBackupNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (client == null) {
                    return;
                }
                if (utils.isNetworkAvailable(Backup_And_Restore_Activity.this)) {
                    new UploadFileTask().execute();
                } else {
                    utils.AlertDialog(Backup_And_Restore_Activity.this, getString(R.string.InterconnOffline));
                }
            }
        });

        // no token kept yet: sign in to Dropbox, the token is taken in onResume
        if (sp.getString("dropbox_access_token", "").equals("")) {
            Auth.startOAuth2Authentication(this, getString(R.string.dropbox_app_key));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String accessToken = utils.prefGetValue(this, "dropbox_access_token");
        if (accessToken.equals("") && Auth.getOAuth2Token() != null) {
            accessToken = Auth.getOAuth2Token();
            utils.prefSaveValue(this, "dropbox_access_token", accessToken);
        }
        if (accessToken.equals("")) {
            return;
        }

        DbxRequestConfig config = DbxRequestConfig.newBuilder(getString(R.string.app_name_expense_manager2)).build();
        client = new DbxClientV2(config, accessToken);

        if (utils.isNetworkAvailable(this)) {
            new ListFolderTask().execute();
        } else {
            utils.AlertDialog(this, getString(R.string.InterconnOffline));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setPageTheme() {
        if (selected_app_color_number == 0) {
            setTheme(R.style.AppThemeForAll);
        }
        if (selected_app_color_number == 1) {
            setTheme(R.style.AppThemeForAll1);
        }
        if (selected_app_color_number == 2) {
            setTheme(R.style.AppThemeForAll2);
        }
        if (selected_app_color_number == 3) {
            setTheme(R.style.AppThemeForAll3);
        }
        if (selected_app_color_number == 4) {
            setTheme(R.style.AppThemeForAll4);
        }
        if (selected_app_color_number == 5) {
            setTheme(R.style.AppThemeForAll5);
        }
        if (selected_app_color_number == 6) {
            setTheme(R.style.AppThemeForAll6);
        }
        if (selected_app_color_number == 7) {
            setTheme(R.style.AppThemeForAll7);
        }
        if (selected_app_color_number == 8) {
            setTheme(R.style.AppThemeForAll8);
        }
        if (selected_app_color_number == 9) {
            setTheme(R.style.AppThemeForAll9);
        }
        if (selected_app_color_number == 10) {
            setTheme(R.style.AppThemeForAll10);
        }
        if (selected_app_color_number == 11) {
            setTheme(R.style.AppThemeForAll11);
        }
        if (selected_app_color_number == 12) {
            setTheme(R.style.AppThemeForAll12);
        }
        if (selected_app_color_number == 13) {
            setTheme(R.style.AppThemeForAll13);
        }
        if (selected_app_color_number == 14) {
            setTheme(R.style.AppThemeForAll14);
        }
        if (selected_app_color_number == 15) {
            setTheme(R.style.AppThemeForAll15);
        }
        if (selected_app_color_number == 16) {
            setTheme(R.style.AppThemeForAll16);
        }
        if (selected_app_color_number == 17) {
            setTheme(R.style.AppThemeForAll17);
        }
        if (selected_app_color_number == 18) {
            setTheme(R.style.AppThemeForAll18);
        }
        if (selected_app_color_number == 19) {
            setTheme(R.style.AppThemeForAll19);
        }
        if (selected_app_color_number == 20) {
            setTheme(R.style.AppThemeForAll20);
        }
        if (selected_app_color_number == 21) {
            setTheme(R.style.AppThemeForAll21);
        }
        if (selected_app_color_number == 22) {
            setTheme(R.style.AppThemeForAll22);
        }
        if (selected_app_color_number == 23) {
            setTheme(R.style.AppThemeForAll23);
        }
    }

    private class ListFolderTask extends AsyncTask<Void, Void, ListFolderResult> {
        private Exception mException;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Backup_And_Restore_Activity.this);
            pDialog.setMessage("Loading backups, please wait..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ListFolderResult doInBackground(Void... params) {
            try {
                return client.files().listFolder("");
            } catch (DbxException e) {
                mException = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(ListFolderResult result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            if (mException == null) {
                _entries = new ArrayList<>(result.getEntries());
                lv.setAdapter(new Backup_And_Restore_Activity_Adapter(Backup_And_Restore_Activity.this, _entries, client));
                lv.setEmptyView(tvNoBackupFound);
            } else {
                utils.AlertDialog(Backup_And_Restore_Activity.this, getString(R.string.Dropboxrequestfailed));
            }
        }
    }

    private class UploadFileTask extends AsyncTask<Void, Void, FileMetadata> {
        private Exception mException;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Backup_And_Restore_Activity.this);
            pDialog.setMessage("Uploading backup, please wait..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected FileMetadata doInBackground(Void... params) {
            File zip = getDatabasePath("ExpenseManager.zip");
            try {
                // zip the database file, as the adapter's restore unzips it
                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
                zos.putNextEntry(new ZipEntry(DBHelper.DATABASE_NAME));
                FileInputStream fis = new FileInputStream(getDatabasePath(DBHelper.DATABASE_NAME));
                byte[] buffer = new byte[1024];
                int count;
                while ((count = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, count);
                }
                fis.close();
                zos.closeEntry();
                zos.close();

                String date = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.ENGLISH).format(new Date());
                String name = "/" + getString(R.string.app_name_expense_manager2) + "_Backup_" + date + ".zip";

                FileInputStream in = new FileInputStream(zip);
                FileMetadata metadata;
                try {
                    metadata = client.files().uploadBuilder(name).uploadAndFinish(in);
                } finally {
                    in.close();
                    zip.delete();
                }

                return metadata;
            } catch (DbxException | IOException e) {
                mException = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(FileMetadata result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            if (mException == null) {
                new ListFolderTask().execute();
            } else {
                utils.AlertDialog(Backup_And_Restore_Activity.this, getString(R.string.Dropboxrequestfailed));
            }
        }
    }
}
