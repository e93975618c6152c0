/*
 * Robolectric tests for the charts screen. Each test inserts transactions straight into the
 * database, opens the screen from main's drawer and reads the bar chart and the income, expense
 * and balance totals. Views are switched with the daily, monthly and yearly tabs.
 */
package com.am.expensemanager;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.*;

import com.am.expensemanager.activities.Charts_Activity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /** The bars as "label expense/income, ...". */
    private static String bars(Charts_Activity c) {
        BarData data = ((BarChart) c.findViewById(R.id.barchart)).getData();
        StringBuilder s = new StringBuilder();
        // Walks the x labels by index. Data set 0 holds the first number of each pair and data set
        // 1 the second, read as expense/income. Values are cast to int, so cents drop out of this
        // string.
        for (int i = 0; i < data.getXVals().size(); i++)
            s.append(i > 0 ? ", " : "").append(data.getXVals().get(i)).append(' ')
                    .append((int) data.getDataSets().get(0).getEntries().get(i).getVal()).append('/')
                    .append((int) data.getDataSets().get(1).getEntries().get(i).getVal());
        return s.toString();
    }

    /** Daily, monthly and yearly sums of the account's transactions, with income / expense / balance. */
    @Test
    public void dailyMonthlyYearlySumsAndTotals() {
        add("INCOME", "100", "2023-12-30", "1", "1");
        add("EXPENSE", "30", "2023-12-31", "1", "1");
        add("EXPENSE", "50", "2024-01-02", "1", "1");
        add("INCOME", "20", "2024-01-02", "1", "1");
        add("EXPENSE", "100", "2024-01-02", "1", "1");
        // Uses account 2, and its 999 appears in no expected figure, so these checks also confirm
        // that other accounts are left out.
        add("EXPENSE", "999", "2024-01-01", "1", "2");
        drawer(main(), R.id.layCharts);
        Charts_Activity c = follow(Charts_Activity.class);
        // 02-01-2024 sums to 50+100 = 150 expense and 20 income. 01-01-2024 shows 0/0 because its
        // only transaction belongs to account 2.
        assertEquals("30-12-2023 0/100, 31-12-2023 30/0, 01-01-2024 0/0, 02-01-2024 150/20", bars(c));
        assertEquals("$120", text(c, R.id.textViewIncomeAmount));
        assertEquals("$180", text(c, R.id.textViewExpenseAmount));
        // Balance is 120 − 180 = −60, shown with the minus before the symbol.
        assertEquals("-$60", text(c, R.id.textViewBalanceAmount));
        click(c, R.id.layMonthly);
        // Monthly totals: December has 30 expense against 100 income, and January has 150 against
        // 20.
        assertEquals("Dec 2023 30/100, Jan 2024 150/20", bars(c));
        click(c, R.id.layYearly);
        assertEquals("2023 30/100, 2024 150/20", bars(c));
        // Changing the grouping leaves the overall balance unchanged.
        assertEquals("-$60", text(c, R.id.textViewBalanceAmount));
    }

    /** Sums of amounts with cents show as they add up, without binary digits. */
    @Test
    public void centSumsShowAsEntered() {
        add("INCOME", "0.1", "2024-01-02", "1", "1");
        add("INCOME", "0.2", "2024-01-02", "1", "1");
        add("EXPENSE", "10.1", "2024-01-02", "1", "1");
        drawer(main(), R.id.layCharts);
        Charts_Activity c = follow(Charts_Activity.class);
        // In double arithmetic 0.1+0.2 gives 0.30000000000000004, so "$0.3" requires the screen to
        // round or sum in decimal. Balance is 0.3 − 10.1 = −9.8.
        assertEquals("$0.3 $10.1 -$9.8", text(c, R.id.textViewIncomeAmount) + " "
                + text(c, R.id.textViewExpenseAmount) + " " + text(c, R.id.textViewBalanceAmount));
    }
}
