/*
 * Lists the server's task lists on one screen. onCreate sets the title, keeps the container and
 * starts a loader. TaskListLoader fetches and parses the lists off the main thread, and
 * onLoadFinished adds one TextView per line to the container. Any failure just leaves the list
 * empty, with no error shown.
 */
package com.ixtatec.assistant.sdk.biz.mine.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.JsonParser;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.mine.task.beans.TaskListsBean;

/**
 * The task lists for earning gold, loaded from the server. The bundle's "title" is the screen's
 * title.
 */
public class TaskListActivity extends BaseActivity {

    private LinearLayout taskListsLayout;

    /**
     * All the bundle's keys are copied into the intent; only "title" is read here.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TaskListActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private LoaderManager.LoaderCallbacks<TaskListsBean> taskListCallbacks = new LoaderManager.LoaderCallbacks<TaskListsBean>() {
        @Override
        public Loader<TaskListsBean> onCreateLoader(int id, Bundle args) {
            return new TaskListLoader(TaskListActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<TaskListsBean> loader, TaskListsBean data) {
            // A null answer (failed request or parse), a non-zero rc or missing data all return
            // with nothing added.
            if (data == null || data.getRc() != 0 || data.getData() == null || data.getData().getTaskList() == null)
                return;
            // Each list adds its name at 18 and its description at 14, then one line per task; for
            // example "Play 10 min", "+50" and "Done" show as "Play 10 min  +50  Done".
            for (TaskListsBean.DataBean.TaskListBean taskList : data.getData().getTaskList()) {
                addLine(taskList.getName(), 18);
                addLine(taskList.getDesc(), 14);
                if (taskList.getTasks() == null)
                    continue;
                for (TaskListsBean.DataBean.TaskListBean.TasksBean task : taskList.getTasks()) {
                    addLine(task.getDesc() + "  " + task.getRewardDesc() + "  " + task.getTaskStatusDesc(), 14);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TaskListsBean> loader) {
        }
    };

    /**
     * setTextSize(float) takes sp units; the 8 px top padding spaces the lines apart.
     */
    private void addLine(String text, int textSize) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(textSize);
        line.setPadding(0, 8, 0, 0);
        taskListsLayout.addView(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_task_list_activity);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // The container must be found before initLoader, because a loader that already has data
        // can deliver to onLoadFinished at once.
        taskListsLayout = findViewById(R.id.ll_task_lists);
        // Loader id 0 with no args; when a loader with this id already exists, the LoaderManager
        // reuses it instead of calling onCreateLoader.
        getSupportLoaderManager().initLoader(0, null, taskListCallbacks);
    }

    /**
     * Loads the task lists; any failure yields null.
     */
    static class TaskListLoader extends AsyncTaskLoader<TaskListsBean> {

        TaskListLoader(Context context) {
            super(context);
            // AsyncTaskLoader's default onStartLoading does nothing, so without this forceLoad no
            // request would ever be made.
            forceLoad();
        }

        @Override
        public TaskListsBean loadInBackground() {
            // The GET carries no parameters; a null or unparsable answer makes this return null.
            return JsonParser.fromJson(ApiClient.request("/box/task/get_task_list", null), TaskListsBean.class);
        }
    }
}
