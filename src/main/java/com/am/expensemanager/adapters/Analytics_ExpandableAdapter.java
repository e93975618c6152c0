/*
 * Groups transactions by category name for an expandable list. Each group header shows the
 * category's income total, expense total, transaction count and icon, and each child shows one
 * transaction that opens Add_Transaction_Activity with its id when tapped. All grouping happens in
 * the constructor: a first pass builds _unique_categories in first-seen order with running totals,
 * and a second pass collects each category's transactions into _data_formatted, keyed by those
 * header objects. Every view method looks up a group by index into _unique_categories and then
 * fetches that group's list from the map.
 */
package com.am.expensemanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.Add_Transaction_Activity;
import com.am.expensemanager.datalist.analytics_header_datalist;
import com.am.expensemanager.datalist.expense_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Analytics_ExpandableAdapter extends BaseExpandableListAdapter implements Constant_Values
{
    /**
     * Keys are the header objects held in _unique_categories; they are inserted only after the
     * totals are final, so each header fetched by index finds its list.
     */
    private LinkedHashMap<analytics_header_datalist, ArrayList<expense_datalist>> _data_formatted = new LinkedHashMap<>();
    private ArrayList<analytics_header_datalist> _unique_categories = new ArrayList<>();
    private Context _context;
    /**
     * Currency symbol put in front of amounts; empty when none is saved.
     */
    private String currency="";

    public Analytics_ExpandableAdapter(Context context, ArrayList<expense_datalist> dataList)
    {
        _context = context;

        SharedPreferences sh = _context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        currency = sh.getString("pref_currency_symbol", "");

        //data formatting
        _data_formatted = new LinkedHashMap<>();

        // catNames runs in parallel with _unique_categories, so a name's index in it is also its
        // header's index.
        ArrayList<String> catNames = new ArrayList<>();
        _unique_categories = new ArrayList<>();

        {
            for (int i = 0; i < dataList.size(); i++) {

                expense_datalist data = dataList.get(i);

                if (!catNames.contains(data.getCatName())) {
                    catNames.add(data.getCatName());

                    // The first transaction of a category puts its amount in the income or expense
                    // slot and "0" in the other; any type other than "INCOME" counts as expense.
                    if (data.getTrType().equals("INCOME")) {
                        _unique_categories.add(new analytics_header_datalist(data.getCatName(), data.getId(), data.getAmount(), "0", data.getCatIconName()));
                    } else {
                        _unique_categories.add(new analytics_header_datalist(data.getCatName(), data.getId(), "0", data.getAmount(), data.getCatIconName()));
                    }

                } else {
                    // A later transaction rebuilds the header with the summed total and takes the
                    // id and icon from this latest transaction. Example: expenses of "10.5" then
                    // "4" in Food give an expense total of "14.5" and income "0".
                    int idx = catNames.indexOf(data.getCatName());

                    if (data.getTrType().equals("INCOME")) {
                        String amt = String.valueOf(Double.parseDouble(_unique_categories.get(idx).getCatAmountIn()) + Double.parseDouble(data.getAmount()));
                        _unique_categories.set(idx, new analytics_header_datalist(data.getCatName(), data.getId(), amt, _unique_categories.get(idx).getCatAmountEx(), data.getCatIconName()));
                    } else {
                        String amt = String.valueOf(Double.parseDouble(_unique_categories.get(idx).getCatAmountEx()) + Double.parseDouble(data.getAmount()));
                        _unique_categories.set(idx, new analytics_header_datalist(data.getCatName(), data.getId(), _unique_categories.get(idx).getCatAmountIn(), amt, data.getCatIconName()));
                    }
                }
            }
        }


        // Second pass: each header scans the whole list, so children keep the order they had in
        // dataList.
        for (final analytics_header_datalist header : _unique_categories) {
            ArrayList<expense_datalist> newList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                expense_datalist data = dataList.get(i);
                if (header.getCatName().equals(data.getCatName())) {
                    newList.add(data);
                }
            }
            _data_formatted.put(header, newList);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return this._data_formatted.get(_unique_categories.get(groupPosition)).get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are just positions, in line with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // A layout is inflated only when no recycled view is passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.exp_analytics_child_list_items, parent,false);
        }

        TextView tvDay = (TextView) convertView.findViewById(R.id.textViewDay);
        TextView tvMonth = (TextView) convertView.findViewById(R.id.textViewMonth);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.textViewDescription);
        TextView tvAmount = (TextView) convertView.findViewById(R.id.textViewAmount);
        TextView tvPayType = (TextView) convertView.findViewById(R.id.textViewPayType);

        final expense_datalist child = _data_formatted.get(_unique_categories.get(groupPosition)).get(childPosition);

        tvDay.setText(child.getDate());
        tvMonth.setText(child.getMonth());
        tvDescription.setText(child.getNotes());
        tvPayType.setText(child.getPayType());
        // BigDecimal's plain string shows the stored amount without exponent form, so "1E+3" is
        // shown as "1000".
        tvAmount.setText(currency + new BigDecimal(child.getAmount()).toPlainString());

        // Amount color follows the type: "INCOME" gets the income color, any other type the
        // expense color.
        if(child.getTrType().equals("INCOME"))
        {
            tvAmount.setTextColor(ContextCompat.getColor(_context, R.color.colorIncome));
        }
        else
        {
            tvAmount.setTextColor(ContextCompat.getColor(_context, R.color.colorExpense));
        }

        // The listener is set again on every bind, capturing this child, so a recycled view opens
        // the transaction it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(_context, Add_Transaction_Activity.class);
                intent.putExtra("TRANSACTION_ID", child.getId());

                _context.startActivity(intent);

            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int i)
    {
        int size = this._data_formatted.get(_unique_categories.get(i)).size();
        return size;
    }

    @Override
    public Object getGroup(int i) {
        return _unique_categories.get(i);
    }

    @Override
    public int getGroupCount()
    {
        return this._unique_categories.size();
    }

    @Override
    public long getGroupId(int i)
    {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.exp_analytics_header_list_items, parent,false);
        }

        TextView tvCatName = (TextView) convertView.findViewById(R.id.textViewCatName);
        TextView tvCatIncome = (TextView) convertView.findViewById(R.id.textViewIncome);
        TextView tvCatExpense = (TextView) convertView.findViewById(R.id.textViewExpense);
        TextView tvTranxCount = (TextView) convertView.findViewById(R.id.textViewTransactionCount);
        tvCatName.setText(_unique_categories.get(groupPosition).getCatName());
        // The stored totals are parsed back to double and passed through utils.formatAmount for
        // display.
        tvCatIncome.setText("In " +  currency + utils.formatAmount(Double.parseDouble(_unique_categories.get(groupPosition).getCatAmountIn())));
        tvCatExpense.setText("Ex " +  currency + utils.formatAmount(Double.parseDouble(_unique_categories.get(groupPosition).getCatAmountEx())));
        // The count is the size of this group's list, that is, all transactions with the category
        // name.
        tvTranxCount.setText(_data_formatted.get(_unique_categories.get(groupPosition)).size() + " " + _context.getString(R.string.label_transactions));


        ImageView ivCatImage = (ImageView) convertView.findViewById(R.id.imageViewCatIcon);
        CircleImageView ivCircle = (CircleImageView) convertView.findViewById(R.id.imageViewCircle);

        //(re)setting image background whenever it is rendered
        ivCircle.setCircleBackgroundColor(Color.parseColor(utils.getColorFromIconName(_unique_categories.get(groupPosition).getCatIcon())));
        // The icon is tinted white over the colored circle, and its drawable comes from the same
        // icon name as the circle's color.
        ivCatImage.setColorFilter(ContextCompat.getColor(_context, R.color.colorWhite));
        ivCatImage.setImageResource(utils.getIconFromName(_context, _unique_categories.get(groupPosition).getCatIcon()));

        return convertView;
    }
}
