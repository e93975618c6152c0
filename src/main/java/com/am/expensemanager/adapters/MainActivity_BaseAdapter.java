/*
 * Binds transaction records to rows of a list, showing day and month, category name, note, amount
 * and a category icon over a coloured circle. getView reads every field from the record at that
 * position and restyles the reused row each time. The currency symbol is read from shared
 * preferences on every bind, so a changed symbol appears at the next redraw. Only a trType of
 * exactly "INCOME" gets the income colours; any other value is drawn as an expense.
 */
package com.am.expensemanager.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.datalist.expense_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MainActivity_BaseAdapter extends BaseAdapter implements Constant_Values {
    private Context context;
    private LayoutInflater inflater;
    private SharedPreferences pref;
    /**
     * Held as passed in, so changes the caller makes to the list show after notifyDataSetChanged.
     */
    private ArrayList<expense_datalist> _data = new ArrayList<>();

    public MainActivity_BaseAdapter(Context context, ArrayList<expense_datalist> listData) {
        this._data = listData;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        pref = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public expense_datalist getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;

        // A holder is made once per inflated row and kept in the view tag; its fields are still
        // looked up again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exp_expense_list_items, parent, false);

            holder = new MyViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        holder.ivIcon = convertView.findViewById(R.id.imageViewIcon);
        holder.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));
        holder.ivCircle = convertView.findViewById(R.id.imageViewCircle);
        // The icon name maps to a colour string that Color.parseColor reads, and it throws
        // IllegalArgumentException if that string is not a valid colour.
        holder.ivCircle.setCircleBackgroundColor(Color.parseColor(utils.getColorFromIconName(_data.get(position).getCatIconName())));
        holder.tvDate = convertView.findViewById(R.id.textViewDate);
        holder.tvCatName = convertView.findViewById(R.id.textViewCatName);
        holder.tvNotes = convertView.findViewById(R.id.textViewNotes);
        holder.tvAmount = convertView.findViewById(R.id.textViewAmount);
        holder.tvCurrSymbol = convertView.findViewById(R.id.textViewRupee);
        holder.tag = convertView.findViewById(R.id.viewTag);

        // The side tag strip is not used in this list, so it is hidden on every bind.
        holder.tag.setVisibility(View.GONE);

        // An unset symbol gives "", so only the number shows.
        holder.tvCurrSymbol.setText(pref.getString("pref_currency_symbol", ""));
        holder.tvDate.setText(_data.get(position).getDate() + " " + _data.get(position).getMonth());
        holder.tvCatName.setText(_data.get(position).getCatName());
        holder.tvNotes.setText(_data.get(position).getNotes());
        // toPlainString prints the amount without an exponent, so a value such as 1E+3 shows as
        // 1000.
        holder.tvAmount.setText(new BigDecimal(_data.get(position).getAmount()).toPlainString());
        holder.ivIcon.setImageResource(utils.getIconFromName(context, _data.get(position).getCatIconName()));

        // Exact, case-sensitive match on "INCOME"; a null trType throws here.
        if (_data.get(position).getTrType().equals("INCOME")) {
            holder.tvCurrSymbol.setTextColor(ContextCompat.getColor(context, R.color.colorIncome));
            holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorIncome));
        } else {
            holder.tvCurrSymbol.setTextColor(ContextCompat.getColor(context, R.color.colorExpense));
            holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorExpense));
        }

        return convertView;
    }

    private class MyViewHolder {
        TextView tvDate, tvCatName, tvNotes, tvAmount, tvCurrSymbol;
        ImageView ivIcon;
        CircleImageView ivCircle;
        View tag;
    }
}
