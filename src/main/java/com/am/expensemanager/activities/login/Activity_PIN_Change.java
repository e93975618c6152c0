package com.am.expensemanager.activities.login;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_PIN_Change extends AppCompatActivity {
}
