/*
 * Activity built on BaseSearchActivity that shows the scheduled-task list layout when it is
 * created.
 */
package com.brivobex.msgflow.activities;

import android.os.Bundle;

import goodluck.BaseSearchActivity;
import goodluck.Layouts;

public class ScheduledTaskListActivity extends BaseSearchActivity {
    @Override
    public void noOp() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires this superclass call, and it runs before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(Layouts.SCHEDULED_TASK_LIST);
    }
}
