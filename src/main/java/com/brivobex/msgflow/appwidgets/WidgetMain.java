/*
 * Home-screen widget provider that shows the next scheduled task and shortcuts for making a task,
 * listing scheduled tasks and opening the app. Both update callbacks lead to refreshWidgets, which
 * builds one TaskInfo shared by all widgets and then renders each widget through updateWidget. How
 * much each widget shows depends on its reported size. After rendering, it asks the application to
 * schedule the next refresh, at a time based on how soon the task starts.
 */
package com.brivobex.msgflow.appwidgets;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brivobex.jmsc.ui.views.RichEditText;
import com.brivobex.msgflow.business.objects.Task;

import goodluck.ActivityClasses;
import goodluck.AppLog;
import goodluck.FlowApplication;
import goodluck.Ids;
import goodluck.InfoField;
import goodluck.Layouts;
import goodluck.SdkVersions;
import goodluck.StringRes;
import goodluck.TaskInfo;
import goodluck.TimeFormatter;
import goodluck.TimeStyle;

import java.util.Arrays;
import java.util.Calendar;

public class WidgetMain extends AppWidgetProvider {
    public void doNothing() {
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        AppLog.logInfo("App widget " + appWidgetId + " options changed!");
        refreshWidgets(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppLog.logInfo("App widgets onUpdate...");
        // The application's own list of widget ids overrides the given ids when the counts differ,
        // so every existing widget is redrawn, not only the ones the system named.
        int[] actualIds = FlowApplication.getFlowApplication().getWidgetIds();
        if (appWidgetIds.length != actualIds.length) {
            AppLog.logWarning("App widgets *given: " + Arrays.toString(appWidgetIds) + " , *existing: " + Arrays.toString(actualIds));
            appWidgetIds = actualIds;
        }
        refreshWidgets(context, appWidgetManager, appWidgetIds);
        AppLog.logInfo("App widgets updated!");
    }

    /**
     * The task is looked up once for all widgets, so every widget shows the same next task.
     */
    private void refreshWidgets(Context context, AppWidgetManager appWidgetManager, final int... widgets) {
        AppLog.logInfo("Refreshing " + widgets.length + " app widgets...");
        // shared by all widgets
        TaskInfo info = new TaskInfo(null);

        for (int widget : widgets)
            updateWidget(context, appWidgetManager, widget, info);

        // The next refresh falls on the next unit boundary. A task 30 s away gets 5 s; 10 min 20 s
        // away gives 620000 % 60000 = 20000, so 20 s; 3 h 15 min away gives 15 min. A day or more
        // away, or an exact whole minute or hour, gives -1 or 0, so nothing is scheduled.
        if (info.hasTask()) {
            long millis = info.getTask().getTimeUntilStart();
            long estimatedRefreshTime = -1;
            if (millis < DateUtils.MINUTE_IN_MILLIS)
                estimatedRefreshTime = 5 * DateUtils.SECOND_IN_MILLIS;
            else if (millis < DateUtils.HOUR_IN_MILLIS)
                estimatedRefreshTime = millis % DateUtils.MINUTE_IN_MILLIS;
            else if (millis < DateUtils.DAY_IN_MILLIS)
                estimatedRefreshTime = millis % DateUtils.HOUR_IN_MILLIS;

            if (estimatedRefreshTime > 0)
                FlowApplication.getFlowApplication().scheduleWidgetUpdate(estimatedRefreshTime + System.currentTimeMillis());
        }

        AppLog.logInfo("App widgets refreshed!");
    }

    @SuppressLint("NewApi")
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, TaskInfo taskInfo) {
        boolean extraWide = false, extraTall = false, showList = true, showMain = false;
        // Before Jelly Bean, no size options exist, so the widget shows only the list and never
        // the extra rows or app buttons. Example: width 120 and height 80 give list only; width
        // 300 and height 80 give list plus the wide open-app button; width 120 and height 120 give
        // list, task details and the tall button.
        if (SdkVersions.hasJellyBean) {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
            showList = minWidth >= 110;
            showMain = showList && minHeight >= 110;
            extraTall = minHeight >= 110;
            extraWide = !extraTall && minWidth >= 250;
        }
        final RemoteViews views = new RemoteViews(context.getPackageName(), Layouts.WIDGET);

        views.setViewVisibility(Ids.WIDGET_CONTENT, View.VISIBLE);
        views.setViewVisibility(Ids.WIDGET_NEW_TASK, View.VISIBLE);
        views.setViewVisibility(Ids.WIDGET_OPEN_APP_WIDE, extraWide ? View.VISIBLE : View.GONE);
        views.setViewVisibility(Ids.WIDGET_OPEN_APP_TALL, extraTall ? View.VISIBLE : View.GONE);
        views.setViewVisibility(Ids.WIDGET_SCHEDULED, showList ? View.VISIBLE : View.GONE);

        PendingIntent pendingIntent;
        // All three launch intents use request code 0 and no flags; they stay distinct because
        // their target activities differ.
        pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ActivityClasses.newTaskActivity), /* flags */0);
        views.setOnClickPendingIntent(Ids.WIDGET_NEW_TASK, pendingIntent);

        if (showList) {
            Task task = taskInfo.getTask();
            // showList is reused: after this point it means that a task exists, not that the
            // widget is wide enough.
            showList = task != null;
            boolean showCaption = showMain && showList;

            views.setViewVisibility(Ids.WIDGET_TASK_TITLE, showList ? View.VISIBLE : View.GONE);
            views.setViewVisibility(Ids.WIDGET_TASK_RECIPIENT, showCaption ? View.VISIBLE : View.GONE);
            views.setViewVisibility(Ids.WIDGET_TASK_BODY, showCaption ? View.VISIBLE : View.GONE);

            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ActivityClasses.scheduledTaskListActivity), /* flags */0);
            views.setOnClickPendingIntent(Ids.WIDGET_SCHEDULED, pendingIntent);
            if (showList) {
                views.setTextViewText(Ids.WIDGET_TASK_TIME, TimeFormatter.formatRelativeTime(context, task.getStartCalendar(), Calendar.getInstance(), TimeStyle.LONG));
                views.setTextViewText(Ids.WIDGET_TASK_TITLE, task.getDisplayText());
                // The priority value is passed straight to setBackgroundColor, so it is used as a
                // colour int.
                views.setInt(Ids.WIDGET_TASK_TITLE, "setBackgroundColor", task.getPriority());
                if (showMain) {
                    views.setTextViewText(Ids.WIDGET_TASK_RECIPIENT, FlowApplication.getInstance().getString(StringRes.WIDGET_RECIPIENT_FORMAT, taskInfo.getContactName()));
                    // The template's angle-bracket fields are filled from the task info extras,
                    // and newlines are flattened so the body fits a single widget line.
                    views.setTextViewText(Ids.WIDGET_TASK_BODY, RichEditText.replaceFields(task.getAddress(), InfoField.BY_NAME, "<", ">", taskInfo.getExtras()).replace('\n', ' '));
                }
            } else
                views.setTextViewText(Ids.WIDGET_TASK_TIME, FlowApplication.getInstance().getString(StringRes.WIDGET_NO_TASKS));

        }

        // Only the visible open-app button gets the click intent that opens the main screen.
        if (extraWide || extraTall)
            views.setOnClickPendingIntent(extraWide ? Ids.WIDGET_OPEN_APP_WIDE : Ids.WIDGET_OPEN_APP_TALL, PendingIntent.getActivity(context, 0, new Intent(context, ActivityClasses.mainActivity), /* flags */0));

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
