/*
 * Shows the user's accounts in a list, marking the one whose id matches the saved "pref_acc_id"
 * preference, and gives each row a popup menu to edit, delete or select that account. Each action
 * first writes to DBHelper and the shared preferences, then changes the in-memory list and calls
 * notifyDataSetChanged so the rows redraw. selectedID is the adapter's copy of the selected
 * account id, and every change of selection must update it together with the preference.
 * dialogEditAccount handles both adding (an empty id) and renaming. Deleting also redraws any
 * home-screen widgets of MyWidgetProvider.
 */
package com.am.expensemanager.adapters;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.datalist.accounts_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;
import com.am.expensemanager.widget.MyWidgetProvider;

import java.util.ArrayList;

public class Accounts_BaseAdapter extends BaseAdapter implements Constant_Values {

    /**
     * Copy of the "pref_acc_id" preference, read once in the constructor and updated here on
     * select or delete; each row compares its id against it to decide whether to show the
     * selection marker.
     */
    private String selectedID = "";
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, so the adds, sets and removes below change that
     * same list.
     */
    private ArrayList<accounts_datalist> _data = new ArrayList<>();
    private Context context;
    /**
     * App color saved in the preferences, falling back to colorPrimary; it is painted as the
     * background of each row's selection marker.
     */
    private int selected_app_color;
    private DBHelper myDB;

    public Accounts_BaseAdapter(Context context, ArrayList<accounts_datalist> _data) {
        SharedPreferences sh = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        selected_app_color = sh.getInt("pref_selected_app_color", ContextCompat.getColor(context, R.color.colorPrimary));

        this._data = _data;
        myDB = new DBHelper(context);
        this.context = context;
        selectedID = utils.prefGetValue(context, "pref_acc_id");
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public accounts_datalist getItem(int i) {
        return _data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart by position, which is carried in the menu
        // button's tag.
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        MyViewHolder holder;

        if (view == null) {

            view = inflater.inflate(R.layout.exp_activity_accounts_list_items, viewGroup, false);
            holder = new MyViewHolder();

            view.setTag(holder);

        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // The holder's views are looked up again on every call, whether or not the row view is
        // recycled.
        holder.ivSelected = (ImageView) view.findViewById(R.id.imageViewSelected);
        holder.ivSelected.setBackgroundColor(selected_app_color);

        holder.tvName = (TextView) view.findViewById(R.id.textViewName);
        holder.ivMenu = (ImageButton) view.findViewById(R.id.imageViewMenu);

        // The position is stored on the button because a recycled row view can show a different
        // position; the click listener reads the tag rather than a value captured at bind time.
        holder.ivMenu.setTag(pos);

        // Only the row matching selectedID shows the marker; INVISIBLE rather than GONE keeps the
        // marker's space, so names stay aligned.
        if (selectedID.equals(_data.get(pos).getId())) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.INVISIBLE);
        }

        holder.tvName.setText(_data.get(pos).getName());

        holder.ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shadows the outer pos with the button's current tag value, and the menu actions
                // below use this one.
                int pos = (int) view.getTag();

                //creating a popup menu
                PopupMenu popup = new PopupMenu(context, view);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.exp_accounts_popup_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit:

                                // Passing the row's real id makes the dialog take its rename
                                // branch rather than its add branch.
                                dialogEditAccount(pos, _data.get(pos).getId(), _data.get(pos).getName());

                                break;
                            case R.id.delete:

                                //check if it is the only account them can't delete it
                                if (_data.size() == 1) {
                                    // Refusing to delete the last account guarantees that after
                                    // any removal index 0 still exists, which the fallback steps
                                    // below depend on.
                                    utils.AlertDialogBlank(context, "You can not delete this account.");
                                } else {
                                    new AlertDialog.Builder(context)
                                            .setTitle("Delete account")
                                            .setMessage("Are you sure you want to delete this account, all of your transactions with this account will be deleted?")
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                                // The row's id is read from _data.get(pos) for every
                                                // database call before the row is removed; after
                                                // _data.remove(pos) that index would point at the
                                                // next account.
                                                public void onClick(DialogInterface dialog, int which) {

                                                    //delete specific account from database
                                                    myDB.deleteAccountData(_data.get(pos).getId());

                                                    //delete also ALL OF the transactions attached with the account ID
                                                    myDB.deleteTransactionFromAccountID(_data.get(pos).getId());
                                                    myDB.deleteCategoryFromAccountID(_data.get(pos).getId());
                                                    myDB.deleteRecurrentFromAccountID(_data.get(pos).getId());

                                                    // The id is saved before removal so the selection
                                                    // check below still knows which account was deleted.
                                                    String deleted_accID = _data.get(pos).getId();

                                                    // After removal, the account now at index 0 becomes
                                                    // the fallback target for reassigned records and for
                                                    // the selection.
                                                    _data.remove(pos);

                                                    //also update all those transactions attached with the deleted account id with default acc id
                                                    myDB.updateAccountIDFromAccID(deleted_accID, _data.get(0).getId());

                                                    // If the deleted account was the selected one, the
                                                    // selection moves to the first remaining account:
                                                    // deleting selected "Cash" from [Cash, Bank] leaves
                                                    // Bank selected, with its id and name saved.
                                                    if (selectedID.equals(deleted_accID)) {

                                                        //and finally change selected account id with first position account
                                                        utils.prefSaveValue(context, "pref_acc_id", _data.get(0).getId());
                                                        utils.prefSaveValue(context, "pref_acc_name", _data.get(0).getName());
                                                        selectedID = _data.get(0).getId();
                                                    }

                                                    //notify
                                                    notifyDataSetChanged();
                                                    // Widgets are redrawn only after a delete; renaming
                                                    // and selecting don't call this.
                                                    updateAllWidgets();
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {
                                                    // do nothing
                                                }
                                            })
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                                }

                                break;
                            case R.id.select:

                                // Selecting saves both id and name to the preferences and updates
                                // selectedID, so the redraw moves the marker to this row.
                                utils.prefSaveValue(context, "pref_acc_id", _data.get(pos).getId());
                                utils.prefSaveValue(context, "pref_acc_name", _data.get(pos).getName());
                                selectedID = _data.get(pos).getId();
                                notifyDataSetChanged();

                                break;
                        }
                        // Returns true for any menu item, marking the click as handled.
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        return view;
    }

    /**
     * An empty accID means a new account is being added; position is used only in the rename
     * branch, to replace that row.
     */
    public void dialogEditAccount(final int position, final String accID, String accountName) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.exp_dialog_add_acount);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView tvCancel = (TextView) dialog.findViewById(R.id.textViewCancel);
        TextView tvSave = (TextView) dialog.findViewById(R.id.textViewSave);
        final EditText etAccName = (EditText) dialog.findViewById(R.id.editTextAccName);

        etAccName.setText(accountName);

        //click listeners
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: empty name, then existing name, then save; on either
                // failure a toast is shown and the dialog stays open so the name can be corrected.
                if (etAccName.getText().toString().equals("")) {

                    Toast.makeText(context, context.getString(R.string.toast_acc_name), Toast.LENGTH_LONG).show();

                } else if (myDB.isAccountExists(etAccName.getText().toString())) {

                    Toast.makeText(context, context.getString(R.string.toast_acc_exists), Toast.LENGTH_LONG).show();

                } else {

                    if (accID.equals("")) {

                        //it means it is add new account case so insert data into database
                        myDB.insertAccountData(etAccName.getText().toString());
                        // The new row takes the id from getLastAddedAccountID, read right after
                        // the insert, so the list entry matches the stored record.
                        _data.add(new accounts_datalist(myDB.getLastAddedAccountID(), etAccName.getText().toString()));
                        notifyDataSetChanged();
                        dialog.dismiss();

                    } else {

                        //it means it is edit account case so update data into database
                        myDB.updateAccountName(accID, etAccName.getText().toString());
                        // The saved name preference changes only when the renamed account is the
                        // one currently stored in the preferences, which are read again here
                        // rather than taken from selectedID.
                        if (accID.equals(utils.prefGetValue(context, "pref_acc_id"))) {
                            utils.prefSaveValue(context, "pref_acc_name", etAccName.getText().toString());
                        }
                        // The row is replaced by a new entry with the same id and the new name, so
                        // its position and selection state stay the same.
                        _data.set(position, new accounts_datalist(accID, etAccName.getText().toString()));
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            }
        });

        //display dialog
        dialog.show();
    }

    /**
     * Per-row view references kept in the row view's tag.
     */
    private class MyViewHolder {

        TextView tvName;
        ImageButton ivMenu;
        ImageView ivSelected;

    }

    /**
     * Finds every placed widget of MyWidgetProvider and calls its onUpdate directly on a new
     * instance, skipping the call when no widget exists.
     */
    private void updateAllWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, MyWidgetProvider.class));

        // Check if there are any active widgets before updating them
        if (appWidgetIds.length > 0) {
            MyWidgetProvider myWidgetProvider = new MyWidgetProvider();
            myWidgetProvider.onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }
}
