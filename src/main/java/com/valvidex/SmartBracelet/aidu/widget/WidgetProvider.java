/*
 * Home-screen widget that shows distance, activity time and calories from real-time step
 * broadcasts. onUpdate installs a freshly inflated layout, and onReceive fills the same
 * RemoteViews from the Data extra before pushing it. The cached context, manager, component name
 * and views are created lazily in onReceive, so a broadcast can be handled whether or not onUpdate
 * has run on this instance.
 */
package com.valvidex.SmartBracelet.aidu.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.entity.Data;

import org.apache.commons.lang3.StringUtils;

public class WidgetProvider extends AppWidgetProvider {
    Context context;
    AppWidgetManager appWidgetManager;
    ComponentName thisWidget;
    RemoteViews remoteViews;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        thisWidget = new ComponentName(context, WidgetProvider.class);
        // Updating by ComponentName replaces the views of every instance of this widget;
        // appWidgetIds is not used.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // The superclass routes standard widget broadcasts to onUpdate and the other callbacks,
        // which may set remoteViews before the null checks below.
        super.onReceive(context, intent);
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
            thisWidget = new ComponentName(context, WidgetProvider.class);
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }
        String action = intent.getAction();
        if (StringUtils.isEmpty(action)) {
            return;
        }
        if ("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_REAL_TIME_STEP_DATA".equals(action)) {
            // The step data comes as a serializable Data under "stepGauge"; if it is missing, the
            // widget is left unchanged.
            Data data = (Data) intent.getSerializableExtra("stepGauge");
            if (data == null) {
                return;
            }
            displayData(data);
            appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
    }

    private void displayData(Data data) {
        // Distance is divided by 1000 and followed by the km unit string, so 2500 is shown as 2.5.
        remoteViews.setTextViewText(R.id.distance, context.getString(R.string.hint_distance) + ":" + data.getDistance() / 1000.0f + context.getString(R.string.unit_km));
        remoteViews.setTextViewText(R.id.activity_time, context.getString(R.string.activity_time) + ":" + data.getDuration() + context.getString(R.string.unit_minute));
        remoteViews.setTextViewText(R.id.cal, context.getString(R.string.hint_consume_calories) + ":" + data.getCalorie() + context.getString(R.string.unit_cal));
    }
}
