/*
 * On any broadcast it receives, sends explicit widget-update intents to both providers, whose
 * onReceive looks up all their own widget ids since none are attached, then calls
 * AlarmReceiver.setAlarm.
 */
package com.am.expensemanager.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // the providers are receivers: an update broadcast refreshes their widgets
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, MyWidgetProvider.class));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, MyWidgetProviderAddTransaction.class));
        AlarmReceiver.setAlarm(context);

    }
}
