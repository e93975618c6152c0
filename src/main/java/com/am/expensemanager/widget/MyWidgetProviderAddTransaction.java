/*
 * A one-tap widget that opens the add-transaction screen. onUpdate attaches a PendingIntent to
 * each instance's root layout that broadcasts back to this class; onReceive matches the action
 * prefix, starts Add_Transaction_Activity and refreshes all instances. It keeps no per-widget
 * data, so onDeleted has nothing to remove.
 */
package com.am.expensemanager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.Add_Transaction_Activity;
import com.am.expensemanager.utils.Constant_Values;

public class MyWidgetProviderAddTransaction extends AppWidgetProvider implements Constant_Values {

    private static final String OPEN_ADD_TRANSACTION="ADD_TRANSACTION_ACTIVITY";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int widgetId = appWidgetIds[i];
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.exp_widget_layout_add_transaction);
            // Appending the id gives each instance its own action even with request code 0;
            // onReceive only checks the prefix and ignores the id.
            views.setOnClickPendingIntent(R.id.layWidgetMain, getPendingSelfIntent(context, OPEN_ADD_TRANSACTION + widgetId));
            appWidgetManager.updateAppWidget(widgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().startsWith(OPEN_ADD_TRANSACTION))
        {
            // Unlike the balance widget, no WIDGET_ID extra is passed; NEW_TASK is needed to start
            // an activity from a receiver context.
            Intent launchAddTransaction = new Intent(context, Add_Transaction_Activity.class);
            launchAddTransaction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchAddTransaction);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), MyWidgetProviderAddTransaction.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        // Any broadcast re-renders every instance through a fresh provider object before the
        // standard dispatch in super.onReceive.
        if (appWidgetIds.length > 0) {
            new MyWidgetProviderAddTransaction().onUpdate(context, appWidgetManager, appWidgetIds);
        }
        super.onReceive(context, intent);
    }

    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
