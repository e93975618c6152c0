package com.am.expensemanager.activities;

import androidx.appcompat.app.AppCompatActivity;

public class Recurrent_Transaction_Edit_Activity extends AppCompatActivity {
}
