package com.am.expensemanager.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.utils;

// the add/edit form of Add_Transaction_Activity, editing a recurrent entry; transID holds its Recurrent id
public class Recurrent_Transaction_Edit_Activity extends Add_Transaction_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.trans_title_edit_recurrent));

        reccTypes.remove(0); // an entry stays recurrent: daily, weekly or monthly only
        spRecurrence.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, reccTypes));

        transID = getIntent().getStringExtra("RECURRENT_TRANSACTION_ID");
        Cursor c = myDB.getReccurentTransactionDataFromID(transID);
        if (c != null) {
            if (c.moveToFirst()) {
                etAmount.setText(c.getString(c.getColumnIndex("Recurrent_Amount")));
                etNote.setText(c.getString(c.getColumnIndex("Recurrent_Note")));
                rbIncome.setChecked(c.getString(c.getColumnIndex("Recurrent_Transaction_Type")).equals(Income));
                selCatID = c.getString(c.getColumnIndex("Recurrent_Cat_Id"));
                tvCategory.setText(myDB.getCategoryNameFromID(selCatID));
                tvDate.setText(utils.convertDateSaveToDisplay(c.getString(c.getColumnIndex("Recurrent_Next_Date"))));
                selectPayType(c.getString(c.getColumnIndex("Recurrent_PayType")));
                spRecurrence.setSelection(reccTypes.indexOf(c.getString(c.getColumnIndex("Recurrent_Type"))));
            }
            c.close();
        }
    }

    @Override
    protected void saveTransaction() {
        if (etAmount.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.trans_toast_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        myDB.updateRecurrent(spRecurrence.getSelectedItem().toString(),
                utils.convertDateDisplayToSave(tvDate.getText().toString()), transID,
                spPayType.getSelectedItem().toString(), etNote.getText().toString(),
                etAmount.getText().toString(), selCatID, rbIncome.isChecked() ? Income : Expense);
        finish();
    }

    @Override
    protected void deleteTransaction() {
        myDB.deleteRecurrent(transID);
    }
}
