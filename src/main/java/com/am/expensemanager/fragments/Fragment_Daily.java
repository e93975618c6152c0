/*
 * Shows one day's transactions for the account saved in preferences. A background read walks every
 * transaction and keeps the rows whose display date equals the date label and whose pay type
 * passes the filter, then fills the expandable list, the totals and two pie graphs in the list
 * header. The date label decides which day is shown: the arrows, the date picker and onResume
 * change or reuse it and start a new read. _dataAll holds the day's filtered rows, _data the
 * subset that also matches the search box, and the pie lists are rebuilt from the rows in _data.
 * currentReadTask marks the newest read so only it applies its result, and the menu exports _data
 * to PDF or spreadsheet once the storage permission check passes.
 */
package com.am.expensemanager.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.am.expensemanager.R;
import com.am.expensemanager.adapters.Analytics_ExpandableAdapter;
import com.am.expensemanager.datalist.expense_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;
import com.am.expensemanager.utils.utils_PDF_Writer;
import com.am.expensemanager.utils.utils_XLS_Writer;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.Image;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * One onClick handles the arrows, the date label and the filter icon by view id.
 */
public class Fragment_Daily extends Fragment implements Constant_Values,
		View.OnClickListener {

	private ProgressBar pBar;
	private ExpandableListView exLV;
	/**
	 * The day's rows that pass both the pay-type filter and the search text, later rows first
	 * after a read; the list, totals, pies and both exports all use this list.
	 */
	private ArrayList<expense_datalist> _data = new ArrayList<expense_datalist>();
	/**
	 * The day's rows that pass the pay-type filter, whatever the search text is; the search box
	 * refilters from here without querying the database.
	 */
	private ArrayList<expense_datalist> _dataAll = new ArrayList<expense_datalist>();
	private TextView tvIncome, tvExpense, tvBalance,
			tvNoTransFound, tvDate;
	private DBHelper myDB;
	private EditText etSearch;
	/**
	 * The selected pay-type labels joined with no separator; empty means no filter, and a row
	 * passes when its pay type occurs anywhere in this string.
	 */
	private String payType = "";
	private ImageView ivFilter;
	private AdView adView;
	private LinearLayout layHeaderMain;

	private PieGraph pieGraphIncome, pieGraphExpense;
	private TextView tvPieGraphIncomeText, tvPieGraphExpenseText;
	/**
	 * Parallel lists: index i of the names and index i of the amounts describe the same category,
	 * and fillPieDataList and sortList keep them aligned.
	 */
	private ArrayList<String> _catIconNamesPieGraphIncome = new ArrayList<String>();
	private ArrayList<Float> _catAmountPieGraphIncome = new ArrayList<Float>();

	private ArrayList<String> _catIconNamesPieGraphExpense = new ArrayList<String>();
	private ArrayList<Float> _catAmountPieGraphExpense = new ArrayList<Float>();
	/**
	 * Counts of the income and expense rows that went into the pies, shown under each graph.
	 */
	private int totalIncomeTransactions = 0, totalExpenseTransactions = 0;
	private readDatabaseTask currentReadTask; // the newest read; an older one's result is dropped

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// With no container the fragment shows no view and none of the setup below runs, so every
		// view field stays null.
		if (container == null) {
			return null;
		}

		// Needed for onCreateOptionsMenu to be called and show the export items.
		setHasOptionsMenu(true);

		View view_list = inflater.inflate(R.layout.exp_analytics_fragment_daily,
				container, false);

		myDB = new DBHelper(getActivity());

		tvNoTransFound = (TextView) view_list
				.findViewById(R.id.textViewNoTransactionsFound);
		tvNoTransFound.setText(getString(R.string.label_no_transactions_found_in_this_day));

		pBar = (ProgressBar) view_list.findViewById(R.id.progressBar1);
		exLV = (ExpandableListView) view_list
				.findViewById(R.id.expandableListView1);

		// Runs after exLV is found and before any adapter is set, because the header is inflated
		// with exLV as its parent.
		addHeaderView();

		tvDate = (TextView) view_list.findViewById(R.id.textViewDateText);
		tvDate.setOnClickListener(this);

		tvIncome = (TextView) view_list.findViewById(R.id.textViewIncomeAmount);
		tvExpense = (TextView) view_list
				.findViewById(R.id.textViewExpenseAmount);
		tvBalance = (TextView) view_list
				.findViewById(R.id.textViewBalanceAmount);

		ImageView ivNext = (ImageView) view_list.findViewById(R.id.imageViewNext);
		ImageView ivPrevious = (ImageView) view_list
				.findViewById(R.id.imageViewPrevious);
		ivNext.setOnClickListener(this);
		ivPrevious.setOnClickListener(this);
		ivNext.setColorFilter(ContextCompat.getColor(getActivity(), R.color.textColorSemiDark));
		ivPrevious.setColorFilter(ContextCompat.getColor(getActivity(), R.color.textColorSemiDark));

		// Starts on today; a row only shows when its converted date string equals this label text
		// exactly.
		Calendar currentDate = Calendar.getInstance();
		Date todayDate = currentDate.getTime();
		String strDate = dateFormatDisplay.format(todayDate);
		tvDate.setText(strDate);

		etSearch = (EditText) view_list.findViewById(R.id.editTextSearch);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Refiltering now would touch lists the background read is still filling, so a new
				// read is queued instead. It becomes currentReadTask in its onPreExecute, which
				// makes the older read drop its result, and it reads etSearch itself, so it uses
				// the latest text.
				if (currentReadTask != null) {
					// a read is filling the lists: read again with this search
					new readDatabaseTask().execute();
					return;
				}
				String searchText = s.toString();

				// Fresh lists and zeroed counters, so fillPieDataList rebuilds the pies from only
				// the rows that match. Both sides are lowercased: typing "gro" keeps a row whose
				// category is "Groceries".
				_data = new ArrayList<expense_datalist>();
				_catIconNamesPieGraphIncome = new ArrayList<String>();
				_catAmountPieGraphIncome = new ArrayList<Float>();

				_catIconNamesPieGraphExpense = new ArrayList<String>();
				_catAmountPieGraphExpense = new ArrayList<Float>();
				totalIncomeTransactions = 0;
				totalExpenseTransactions = 0;

				for (expense_datalist detail : _dataAll) {
					if (detail.getNotes().toLowerCase()
							.contains(searchText.toLowerCase())
							|| detail.getCatName().toLowerCase()
							.contains(searchText.toLowerCase())) {
						_data.add(detail);
						fillPieDataList(detail);
					}
				}
				// Recomputes the totals and redraws the list and pies from the new _data.
				setAdapter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivFilter = (ImageView) view_list.findViewById(R.id.imageViewFilter);
		ivFilter.setOnClickListener(this);
		// payType is still empty here, so the icon starts in its unfiltered look.
		setFilterIcon();


		// The ad view is looked up only when a network is available; otherwise adView stays null,
		// which the lifecycle methods check before using it.
		if (utils.isNetworkAvailable(getActivity())) {
			adView = (AdView) view_list.findViewById(R.id.adView);
			ShowAds();
		}

		return view_list;
	}


	/**
	 * The chart header is added as a non-selectable list row. layHeaderMain is kept because the
	 * PDF export captures it as an image.
	 */
	private void addHeaderView() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View header = inflater.inflate(R.layout.exp_analytics_fragment_header_view_chart_view, exLV, false);
		exLV.addHeaderView(header,null,false);
		layHeaderMain = (LinearLayout) header.findViewById(R.id.layHeaderMain);
		pieGraphIncome = (PieGraph) header.findViewById(R.id.pieGraphIncome);
		pieGraphExpense = (PieGraph) header.findViewById(R.id.pieGraphExpense);
		// Converts 15 dp to pixels: on a density of 2.0 the ring is 30 px thick.
		float dpToPx = getResources().getDisplayMetrics().density;
		pieGraphIncome.setThickness((int)(15 * dpToPx));
		pieGraphExpense.setThickness((int)(15 * dpToPx));
		tvPieGraphIncomeText = (TextView) header.findViewById(R.id.textViewIncomeTransactions);
		tvPieGraphExpenseText = (TextView) header.findViewById(R.id.textViewExpenseTransactions);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.exp_menu_analytics, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the export item as handled; other items go to the superclass.
		switch (item.getItemId()) {
			case R.id.action_pdf:
				check_Permission_for_Write_External_Storage();
				return true;
			case R.id.action_xls:
				check_Permission_for_Write_External_Storage_xls();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * From API 23 on, the permission is checked at runtime. If it is missing, it is requested with
	 * code 1, which onRequestPermissionsResult maps back to the PDF export. Older versions grant
	 * it at install time, so the export starts directly.
	 */
	private void check_Permission_for_Write_External_Storage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				new exportToPDF().execute();
			} else {
				requestPermissions(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						1);
			}
		} else {
			new exportToPDF().execute();
		}
	}

	/**
	 * Same flow as the PDF check, but request code 2 resumes the spreadsheet export.
	 */
	private void check_Permission_for_Write_External_Storage_xls() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				new exportToXLS().execute();
			} else {
				requestPermissions(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						2);
			}
		} else {
			new exportToXLS().execute();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// The request code picks which export to resume. An empty grantResults array, as when the
		// request is cancelled, counts as denied.
		switch (requestCode) {
		case 1: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new exportToPDF().execute();
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.app_name) + " need READ_EXTERNAL_STORAGE permission",
						Toast.LENGTH_LONG).show();
			}
			break;
		}

		case 2: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new exportToXLS().execute();
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.app_name) + " need READ_EXTERNAL_STORAGE permission",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		}

	}

	/**
	 * onPreExecute runs on the UI thread and captures the chart image and the date title from
	 * views; the background step then only writes the file.
	 */
	private class exportToPDF extends AsyncTask<String, Void, String> {

		ProgressDialog pDialog;
		String title = "";
		File generatedFile = null;
		Image img = null;


		@Override
		protected String doInBackground(String... params) {

			// With no rows nothing is written and generatedFile stays null.
			if (_data.size() > 0) {
				generatedFile = utils_PDF_Writer
						.exportToPDF(getActivity(), _data, title, "SUMMARY OF DAY", img);
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// There are three outcomes: no rows gives the no-record message, a file gives the file
			// dialog, and rows with no file give the failure message.
			if (_data.size() == 0) {
				utils.AlertDialog(getActivity(),
						getString(R.string.label_no_record_found));
			}
			if (generatedFile != null) {
				// The true flag marks a PDF result; the spreadsheet export passes false.
				utils.AlertDialog(getActivity(), generatedFile, true);
			} else if (_data.size() > 0) {
				utils.AlertDialog(getActivity(), "Failed to create file");
			}
		}

		@Override
		protected void onPreExecute() {

			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(false);
			pDialog.show();

			// The chart image is only taken when rows exist, the same condition the background
			// step uses before writing.
			if (_data.size() > 0) {
				img = utils.getImageOfCharts(layHeaderMain);
			}
			// The file title is the date label exactly as shown.
			title = tvDate.getText().toString();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * Same outcomes as the PDF export, but no chart image is captured and the result dialog gets
	 * false.
	 */
	private class exportToXLS extends AsyncTask<String, Void, String> {

		ProgressDialog pDialog;
		String title = "";
		File generatedFile = null;


		@Override
		protected String doInBackground(String... params) {

			if (_data.size() > 0) {
				generatedFile = utils_XLS_Writer
						.exportToXLS(getActivity(), _data, title, "SUMMARY OF DAY");
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (_data.size() == 0) {
				utils.AlertDialog(getActivity(),
						getString(R.string.label_no_record_found));
			}
			if (generatedFile != null) {
				utils.AlertDialog(getActivity(), generatedFile, false);
			} else if (_data.size() > 0) {
				utils.AlertDialog(getActivity(), "Failed to create file");
			}
		}

		@Override
		protected void onPreExecute() {

			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(false);
			pDialog.show();

			title = tvDate.getText().toString();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}





	/**
	 * Any non-empty payType counts as an active filter and gets the dark, white-tinted look.
	 */
	private void setFilterIcon() {
		if (!payType.equals("")) {
			ivFilter.setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorWhite));
			ivFilter.setBackgroundResource(R.drawable.button_background_filter_dark);
		} else {
			ivFilter.setColorFilter(ContextCompat.getColor(getActivity(),R.color.textColorGrey));
			ivFilter.setBackgroundResource(R.drawable.button_background_filter);
		}
	}

	// Add or subtract days from date
	private String addDay(String date, int days) {

		// Stays empty when the label can't be parsed. Calendar.add carries across month and year,
		// so adding 1 to the last day of December gives the first day of January of the next year.
		String outputDate = "";

		try {
			Date date_ = dateFormatDisplay.parse(date);

			Calendar calendar_ = Calendar.getInstance();
			calendar_.setTime(date_);
			calendar_.add(Calendar.DATE, days);

			Date tempDate = calendar_.getTime();
			outputDate = dateFormatDisplay.format(tempDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return outputDate;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageViewFilter:
			openFilterDialog();

			break;

		case R.id.imageViewNext:

			// The label must be updated before the read starts, because readLocalDatabase takes
			// the day from the label text.
			String textDateAfter = tvDate.getText().toString();
			tvDate.setText(addDay(textDateAfter, 1));

			new readDatabaseTask().execute();
			break;

		case R.id.imageViewPrevious:

			String textDateBefore = tvDate.getText().toString();
			tvDate.setText(addDay(textDateBefore, -1));

			new readDatabaseTask().execute();
			break;

		case R.id.textViewDateText:
			selectDate();
			break;
		default:
			break;
		}
	}

	private void selectDate() {
		// The picker gives a zero-based month, which Calendar.set also takes, so no shift is
		// needed.
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int dayOfMonth) {

				Calendar cal = Calendar.getInstance();
				cal.set(year, month, dayOfMonth);
				String currentDate = dateFormatDisplay
						.format(cal.getTime());

				tvDate.setText(currentDate);

				new readDatabaseTask().execute();
			}
		};

		// Opens the picker at the label's current date, using the three parsers below.
		new DatePickerDialog(getActivity(), listener,
				getYear(tvDate.getText().toString()),
				getMonth(tvDate.getText().toString()),
				getDay(tvDate.getText().toString())).show();
	}

	/**
	 * Returns 0 when the label can't be parsed.
	 */
	private int getDay(String date) {
		int day = 0;
		Date date1 = new Date();

		try {
			date1 = dateFormatDisplay.parse(date);
			Calendar calendar_ = Calendar.getInstance();
			calendar_.setTime(date1);
			day = calendar_.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();

			System.out.println(date1);
		}
		return day;
	}

	/**
	 * Calendar.MONTH is zero-based (January is 0), which is what DatePickerDialog expects; it
	 * returns 0 when parsing fails.
	 */
	private int getMonth(String date) {
		int month = 0;
		Date date1 = new Date();

		try {
			date1 = dateFormatDisplay.parse(date);
			Calendar calendar_ = Calendar.getInstance();
			calendar_.setTime(date1);
			month = calendar_.get(Calendar.MONTH);
		} catch (ParseException e) {
			e.printStackTrace();

			System.out.println(date1);
		}
		return month;
	}

	/**
	 * Returns 0 when the label can't be parsed.
	 */
	private int getYear(String date) {
		int year = 0;
		Date date1 = new Date();

		try {
			date1 = dateFormatDisplay.parse(date);
			Calendar calendar_ = Calendar.getInstance();
			calendar_.setTime(date1);

			year = calendar_.get(Calendar.YEAR);
		} catch (ParseException e) {
			e.printStackTrace();

			System.out.println(date1);
		}
		return year;
	}

	/**
	 * The checkboxes reflect payType when the dialog opens. "All" and the specific pay types
	 * exclude each other, and only Save writes payType back and rereads.
	 */
	private void openFilterDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.exp_dialog_analytics_filter);
		Window window = dialog.getWindow();
		// getWindow can return null, so the full-width layout is only set when a window exists.
		if (window != null) {
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("sharedpreferences",
						Context.MODE_PRIVATE);

		// The title and buttons take the app color chosen in preferences, falling back to
		// colorPrimary.
		int colorPrimary = sharedPreferences.getInt(
				"pref_selected_app_color",
				ContextCompat.getColor(getActivity(), R.color.colorPrimary));

		TextView tvTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
		tvTitle.setBackgroundColor(colorPrimary);

		TextView tvCancel = (TextView) dialog.findViewById(R.id.textViewCancel);
		tvCancel.setTextColor(colorPrimary);
		TextView tvSave = (TextView) dialog.findViewById(R.id.textViewSave);
		tvSave.setTextColor(colorPrimary);

		final CheckBox cbAll = (CheckBox) dialog.findViewById(R.id.checkBoxAll);

		final CheckBox cbCash = (CheckBox) dialog
				.findViewById(R.id.checkBoxCash);
		final CheckBox cbCheque = (CheckBox) dialog
				.findViewById(R.id.checkBoxCheque);
		final CheckBox cbBankTransfer = (CheckBox) dialog
				.findViewById(R.id.checkBoxBankTransfer);
		final CheckBox cbCreditCard = (CheckBox) dialog
				.findViewById(R.id.checkBoxCreditCard);
		final CheckBox cbDebitCard = (CheckBox) dialog
				.findViewById(R.id.checkBoxDebitCard);

		// "All" starts checked and is unchecked as soon as payType contains any specific label.
		cbAll.setChecked(true);
		if (payType.contains(getString(R.string.cash))) {
			cbAll.setChecked(false);
			cbCash.setChecked(true);
		}
		if (payType.contains(getString(R.string.cheque))) {
			cbAll.setChecked(false);
			cbCheque.setChecked(true);
		}
		if (payType.contains(getString(R.string.bank_transfer))) {
			cbAll.setChecked(false);
			cbBankTransfer.setChecked(true);
		}
		if (payType.contains(getString(R.string.credit_card))) {
			cbAll.setChecked(false);
			cbCreditCard.setChecked(true);
		}
		if (payType.contains(getString(R.string.debit_card))) {
			cbAll.setChecked(false);
			cbDebitCard.setChecked(true);
		}

		// Checking "All" clears every specific box; unchecking it changes nothing. A specific box
		// setting "All" to false fires this listener with false, which does nothing, so the two
		// listeners don't loop.
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbCash.setChecked(false);
					cbCheque.setChecked(false);
					cbBankTransfer.setChecked(false);
					cbCreditCard.setChecked(false);
					cbDebitCard.setChecked(false);
				}
			}
		});

		// Checking any specific pay type unchecks "All"; the same rule repeats for each box below.
		cbCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbAll.setChecked(false);
				}
			}
		});
		cbCheque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbAll.setChecked(false);
				}
			}
		});

		cbBankTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbAll.setChecked(false);
				}
			}
		});

		cbCreditCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbAll.setChecked(false);
				}
			}
		});

		cbDebitCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbAll.setChecked(false);
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds payType by concatenating labels in a fixed order, so cash plus credit
				// card gives the cash label followed directly by the credit card label. With only
				// "All" checked, or nothing checked, payType stays empty and means no filter.
				payType = "";

				if (cbCash.isChecked()) {
					payType = payType + getString(R.string.cash);
				}
				if (cbCheque.isChecked()) {
					payType = payType + getString(R.string.cheque);
				}
				if (cbBankTransfer.isChecked()) {
					payType = payType + getString(R.string.bank_transfer);
				}
				if (cbCreditCard.isChecked()) {
					payType = payType + getString(R.string.credit_card);
				}
				if (cbDebitCard.isChecked()) {
					payType = payType + getString(R.string.debit_card);
				}

				// Execute Asynch Task
				new readDatabaseTask().execute();

				// The read only starts after this handler returns, and setFilterIcon then reflects
				// the new payType.
				dialog.dismiss();
				setFilterIcon();
			}
		});
		dialog.show();
	}

	/**
	 * Runs on the background thread. It fetches every transaction of the account, oldest first,
	 * and keeps the rows dated on the label's day that pass the pay-type test. Each kept row goes
	 * into _dataAll, and also into _data and the pies when it matches the search text. Category
	 * name and icon are looked up per kept row.
	 */
	private void readLocalDatabase() {
		String savedDate = "";

		Cursor dbCursor = myDB.getTransactionDataOrderbyDateASC(utils
				.prefGetValue(getActivity(), "pref_acc_id"));

		if (dbCursor != null) {

			if (dbCursor.moveToFirst()) {
				do {

					savedDate = dbCursor.getString(dbCursor
							.getColumnIndex("Transaction_Date"));

					String date = utils.convertDateSaveToDisplay(savedDate);
					// Read for each row, so the label's value when the read runs decides which day
					// is loaded.
					String currentDate = tvDate.getText().toString();

					String dbPayType = dbCursor.getString(dbCursor
							.getColumnIndex("Transaction_PayType"));

					// An empty payType admits every row; otherwise the test is a substring match,
					// so a payType built from cash and cheque admits a row whose pay type is the
					// cash label.
					if (payType.contains(dbPayType) || payType.equals("")) {
						if (currentDate.equals(date)) {
							String tid = dbCursor
									.getString(dbCursor
											.getColumnIndex("Transaction_Id"));
							String notes = dbCursor.getString(dbCursor
									.getColumnIndex("Transaction_Note"));
							String amount = dbCursor.getString(dbCursor
									.getColumnIndex("Transaction_Amount"));
							String tran_type = dbCursor
									.getString(dbCursor
											.getColumnIndex("Transaction_Type"));
							String cat_id = dbCursor
									.getString(dbCursor
											.getColumnIndex("Transaction_Cat_Id"));

							String cat_name = myDB
									.getCategoryNameFromID(cat_id);
							String cat_icon_name = myDB
									.getCategoryIconNameFromID(cat_id);
							String day = utils.getDayFromDate(savedDate);
							String month = utils.getMonthStringFromDate(savedDate);

							// _dataAll and _data each get their own instance, even for the same
							// row.
							_dataAll.add(new expense_datalist(tid, day, month, dbPayType,
									notes, amount, cat_name, cat_icon_name, cat_id,
									tran_type, date));

                            /*
                             * searchText is used for searching functionality
                             */
							String searchText = etSearch.getText()
									.toString();
							if (notes.toLowerCase().contains(
									searchText.toLowerCase())
									|| cat_name.toLowerCase().contains(
											searchText.toLowerCase())) {
								_data.add(new expense_datalist(tid, day, month, dbPayType,
										notes, amount, cat_name, cat_icon_name, cat_id,
										tran_type, date));

								expense_datalist temp = new expense_datalist(tid, day, month, dbPayType,
										 notes, amount, cat_name, cat_icon_name, cat_id,
										tran_type, date);
								fillPieDataList(temp);
							}
						}
					}
				} while (dbCursor.moveToNext());
			}
			dbCursor.close();
		}
		// Reversing the ascending query order puts later rows first. The pie lists are left alone
		// because sortList orders them by amount.
		Collections.reverse(_data);
		Collections.reverse(_dataAll);
	}

	// Set Adapter for the ExpandableListView
	private void setAdapter() {
		// A row adds to the income total only when its type is exactly "INCOME"; any other type
		// adds to expense. For example, income rows "12.50" and "7.5" total 20.0.
		double income_total = 0, expense_total = 0;

		for (expense_datalist detail : _data) {
			String transactionType = detail.getTrType();
			String amount = detail.getAmount();
			if (transactionType.equals("INCOME")) {
				income_total += Double.parseDouble(amount);
			} else {
				expense_total += Double.parseDouble(amount);
			}
		}

		// A new adapter is built over the current _data on every call.
		Analytics_ExpandableAdapter analyst_Adapter = new Analytics_ExpandableAdapter(
				getActivity(), _data);
		exLV.setAdapter(analyst_Adapter);

		setPieGraphData();

		pBar.setVisibility(View.GONE);
		exLV.setVisibility(View.VISIBLE);

		// Hiding exLV also hides the chart header, so an empty day shows only the no-transactions
		// text.
		if (_data.size() == 0) {
			exLV.setVisibility(View.GONE);
			tvNoTransFound.setVisibility(View.VISIBLE);
		} else {
			exLV.setVisibility(View.VISIBLE);
			tvNoTransFound.setVisibility(View.GONE);
		}

		// The currency symbol comes from preferences and defaults to empty.
		String currency = getActivity()
				.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
				.getString("pref_currency_symbol", "");

		tvIncome.setText(currency
				+ utils.formatAmount(income_total));
		tvExpense.setText(currency
				+ utils.formatAmount(expense_total));

		// A negative balance is shown as "-" before the currency with the absolute value: income
		// 20 and expense 35 show as "-" plus the currency plus the formatted 15.
		double balance = income_total - expense_total;
		if (balance < 0) {
			tvBalance.setText("-" + currency
					+ utils.formatAmount(Math.abs(balance)));
		} else {
			tvBalance.setText(currency
					+ utils.formatAmount(Math.abs(balance)));
		}
	}

	/**
	 * Groups rows by category icon name, not by category id, so two categories with the same icon
	 * name share one slice. For example, two expense rows with the same icon name and amounts 10
	 * and 5 give one entry of 15 and a count of 2.
	 */
	private void fillPieDataList(expense_datalist detail) {
		if (detail.getTrType().equals("INCOME")) {
			totalIncomeTransactions++;
			if (_catIconNamesPieGraphIncome.contains(detail.getCatIconName())) {
				int pos = _catIconNamesPieGraphIncome.indexOf(detail
						.getCatIconName());
				Float amount = _catAmountPieGraphIncome.get(pos);
				Float amountNew = Float.parseFloat(detail.getAmount());
				_catAmountPieGraphIncome.set(pos, amount + amountNew);
			} else {
				_catIconNamesPieGraphIncome.add(detail.getCatIconName());
				_catAmountPieGraphIncome.add(Float.parseFloat(detail
						.getAmount()));
			}
		} else {
			totalExpenseTransactions++;
			if (_catIconNamesPieGraphExpense.contains(detail.getCatIconName())) {
				int pos = _catIconNamesPieGraphExpense.indexOf(detail
						.getCatIconName());
				Float amount = _catAmountPieGraphExpense.get(pos);
				Float amountNew = Float.parseFloat(detail.getAmount());
				_catAmountPieGraphExpense.set(pos, amount + amountNew);
			} else {
				_catIconNamesPieGraphExpense.add(detail.getCatIconName());
				_catAmountPieGraphExpense.add(Float.parseFloat(detail
						.getAmount()));
			}
		}
	}

	/**
	 * Old slices are removed first, then sortList orders the categories before the slices are
	 * added.
	 */
	private void setPieGraphData() {
		pieGraphIncome.removeSlices();
		pieGraphExpense.removeSlices();

		sortList();

		tvPieGraphIncomeText.setText(totalIncomeTransactions + " " + getString(R.string.income_transactions_found));
		tvPieGraphExpenseText.setText(totalExpenseTransactions + " " + getString(R.string.expense_transactions_found));

		// --------------------------Income Pie Graph Starts--------------------------
		if(_catIconNamesPieGraphIncome.size() == 0){
			PieSlice slice = new PieSlice();
			slice.setColor(ContextCompat.getColor(getActivity(),R.color.backgroundColorGrey));
			slice.setValue(100);
			pieGraphIncome.addSlice(slice);
			tvPieGraphIncomeText.setText(getString(R.string.no_income_transactions_found));
		}
		// --------------------------Expense Pie Graph Starts--------------------------
		if(_catIconNamesPieGraphExpense.size() == 0){
			PieSlice slice = new PieSlice();
			slice.setColor(ContextCompat.getColor(getActivity(),R.color.backgroundColorGrey));
			slice.setValue(100);
			pieGraphExpense.addSlice(slice);
			tvPieGraphExpenseText.setText(getString(R.string.no_expense_transactions_found));
		}

		// Fill data
		for(int i = 0; i < _catIconNamesPieGraphIncome.size(); i++){
			PieSlice slice = new PieSlice();
			slice.setColor(Color.parseColor(utils.getColorFromIconName(_catIconNamesPieGraphIncome.get(i))));
			slice.setValue(_catAmountPieGraphIncome.get(i));
			pieGraphIncome.addSlice(slice);
		}
		for(int i = 0; i < _catIconNamesPieGraphExpense.size(); i++){
			PieSlice slice = new PieSlice();
			slice.setColor(Color.parseColor(utils.getColorFromIconName(_catIconNamesPieGraphExpense.get(i))));
			slice.setValue(_catAmountPieGraphExpense.get(i));
			pieGraphExpense.addSlice(slice);
		}
	}

	/**
	 * Sorts both parallel lists by ascending amount and keeps names matched to amounts. For each
	 * sorted amount, it finds the value in the shrinking unsorted list and removes it there along
	 * with the name at the same index. For example, names [A,B,C] with amounts [5,2,9] give 2 at
	 * index 1 (B), then 5 at index 0 (A), then 9 at index 0 (C), so the result is [B,A,C] with
	 * [2,5,9].
	 */
	private void sortList(){

		ArrayList<String> _catIconNamesPieGraphIncomeTemp = new ArrayList<>(_catIconNamesPieGraphIncome);
		ArrayList<Float> _catAmountPieGraphIncomeTemp = new ArrayList<>(_catAmountPieGraphIncome);

		ArrayList<String> _catIconNamesPieGraphExpenseTemp = new ArrayList<>(_catIconNamesPieGraphExpense);
		ArrayList<Float> _catAmountPieGraphExpenseTemp = new ArrayList<>(_catAmountPieGraphExpense);

		Collections.sort(_catAmountPieGraphIncomeTemp);
		Collections.sort(_catAmountPieGraphExpenseTemp);

		_catIconNamesPieGraphIncome = new ArrayList<>();
		_catIconNamesPieGraphExpense = new ArrayList<>();

		for(float fl : _catAmountPieGraphIncomeTemp){
			// indexOf boxes fl and finds the first equal value, so equal amounts are taken in
			// their original order; the value is always present because the sorted copy holds the
			// same values.
			int position = _catAmountPieGraphIncome.indexOf(fl);

			_catAmountPieGraphIncome.remove(position);

			_catIconNamesPieGraphIncome.add(_catIconNamesPieGraphIncomeTemp.get(position));
			_catIconNamesPieGraphIncomeTemp.remove(position);
		}

		for(float fl : _catAmountPieGraphExpenseTemp){
			int position = _catAmountPieGraphExpense.indexOf(fl);

			_catAmountPieGraphExpense.remove(position);

			_catIconNamesPieGraphExpense.add(_catIconNamesPieGraphExpenseTemp.get(position));
			_catIconNamesPieGraphExpenseTemp.remove(position);
		}

		// The removals above have emptied the unsorted amounts, so they are replaced by the sorted
		// copy.
		_catAmountPieGraphIncome = new ArrayList<>(_catAmountPieGraphIncomeTemp);
		_catAmountPieGraphExpense = new ArrayList<>(_catAmountPieGraphExpenseTemp);

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Only logs when the fragment's menu becomes visible.
		if (menuVisible) {
			Log.d("Fragment Visible", "True");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume rereads the shown day, so rows changed while the fragment was paused
		// appear.
		new readDatabaseTask().execute();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad follows the fragment lifecycle, checked for null because it is only set up when a
		// network was available.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * onPreExecute runs on the UI thread, marks this task as the newest and shows the spinner.
	 * doInBackground replaces the lists and reads the database, and onPostExecute applies the
	 * result only if no newer read has started.
	 */
	private class readDatabaseTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			currentReadTask = this;
			// TO SHOW PROGRESS WHILE READING DATABASE
			pBar.setVisibility(View.VISIBLE);
			exLV.setVisibility(View.GONE);
			tvNoTransFound.setVisibility(View.GONE);

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// reads run one after another: each starts from empty lists
			_data = new ArrayList<expense_datalist>(); // CLEAR
														// THE
														// ARRAYLIST
			_dataAll = new ArrayList<expense_datalist>(); // CLEAR
			// Pie lists and counters are reset together with the row lists so fillPieDataList
			// starts from zero.
			_catIconNamesPieGraphIncome = new ArrayList<String>();
			_catAmountPieGraphIncome = new ArrayList<Float>();

			_catIconNamesPieGraphExpense = new ArrayList<String>();
			_catAmountPieGraphExpense = new ArrayList<Float>();
			totalIncomeTransactions = 0;
			totalExpenseTransactions = 0;

			readLocalDatabase();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// a newer read refills the lists; a detached fragment has no screen to fill
			if (currentReadTask != this || getActivity() == null) {
				return;
			}
			// Clearing the marker lets the search box filter _dataAll directly again instead of
			// queuing reads.
			currentReadTask = null;
			setAdapter();
			super.onPostExecute(result);
		}
	}

	/**
	 * Banner ads
	 */
	private void ShowAds() {

		// Loads a banner ad; the view is only made visible once an ad has loaded.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE); // show adview on receive end
			}
		});
	}

}
