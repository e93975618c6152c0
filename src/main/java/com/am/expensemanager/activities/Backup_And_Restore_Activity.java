package com.am.expensemanager.activities;

import androidx.appcompat.app.AppCompatActivity;

public class Backup_And_Restore_Activity extends AppCompatActivity {
}
