package com.am.expensemanager.activities;

import androidx.appcompat.app.AppCompatActivity;

public class Accounts_Activity extends AppCompatActivity {
}
