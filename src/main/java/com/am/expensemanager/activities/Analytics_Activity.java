package com.am.expensemanager.activities;

import androidx.appcompat.app.AppCompatActivity;

public class Analytics_Activity extends AppCompatActivity {
}
