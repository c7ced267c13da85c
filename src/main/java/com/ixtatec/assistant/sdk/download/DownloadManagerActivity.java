/*
 * Shows a list of download tasks of types 2, 102, 103 and 104 merged from DownloadTaskRepository,
 * and lets the user long-press a row to delete it after a confirmation dialog. The list is loaded
 * in a runnable posted to a Handler, so it fills only after onCreate has returned; until then the
 * adapter's task list is null and getCount reports zero. Deleting a row first removes the task
 * from DownloadController, then cleans up by type (the sandbox plugin for type 2, the
 * DownloadHelper entry for type 102), and finally drops the row from the adapter, which switches
 * between the list and the empty text view.
 */
package com.ixtatec.assistant.sdk.download;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.download.DownloadController;
import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.DownloadHelper;
import com.ixtatec.assistant.DownloadTaskRepository;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.sandbox.SandboxPluginHelper;
import com.ixtatec.assistant.widgets.DownloadManagerItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载 Activity
 */

public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener{

    private ListView listView;
    /**
     * Holds the merged task list; the delete dialog reads a row from it by position before
     * removing that row.
     */
    private DownloadListAdapter adapter;
    /**
     * Shown in place of the list whenever the adapter holds no tasks.
     */
    private TextView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager_activity);

        findViewById(R.id.img_back).setOnClickListener(this);

        listView = findViewById(R.id.lvId_download);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new DownloadListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteConfirm(position);
                return true;
            }
        });

        // A Handler created here is bound to the main thread's looper, so the repository queries
        // and setTasks run on the UI thread once onCreate has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // 按任务类型查询并合并所有下载任务
                List<DownloadTaskInfo> modTasks = DownloadTaskRepository.queryTasksByType(DownloadManagerActivity.this, 2);
                List<DownloadTaskInfo> backgroundGameTasks = DownloadTaskRepository.queryTasksByType(DownloadManagerActivity.this, 102);
                List<DownloadTaskInfo> backgroundTasks = DownloadTaskRepository.queryTasksByType(DownloadManagerActivity.this, 103);
                List<DownloadTaskInfo> depGameBackgroundTasks = DownloadTaskRepository.queryTasksByType(DownloadManagerActivity.this, 104);
                // Rows appear in query order, with type 2 first, then 102, 103 and 104; a null
                // result for any type is skipped instead of breaking the merge.
                List<DownloadTaskInfo> allDownloads = new ArrayList<DownloadTaskInfo>();
                if (modTasks != null) {
                    allDownloads.addAll(modTasks);
                }
                if (backgroundGameTasks != null) {
                    allDownloads.addAll(backgroundGameTasks);
                }
                if (backgroundTasks != null) {
                    allDownloads.addAll(backgroundTasks);
                }
                if (depGameBackgroundTasks != null) {
                    allDownloads.addAll(depGameBackgroundTasks);
                }

                // This replaces the whole list and is the first call that gives the adapter's
                // tasks a value.
                adapter.setTasks(allDownloads);
            }
        });
    }

    /**
     * The position is fixed at long-press time and used again when OK is tapped; tapping outside
     * or cancel only dismisses the dialog and changes nothing.
     */
    void showDeleteConfirm(final int position) {
        LayoutInflater inflater = LayoutInflater.from(DownloadManagerActivity.this);
        View dialogView = inflater.inflate(R.layout.download_manage_local_aleat_delete,
                null);
        final AlertDialog dialog = new AlertDialog.Builder(DownloadManagerActivity.this).setView(dialogView).show();
        dialog.setCanceledOnTouchOutside(true);

        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadTaskInfo task = adapter.getTask(position);
                if (task != null) {
                    // The controller removal comes before the type-specific cleanup, so the
                    // download is removed even when the extra JSON below is malformed.
                    DownloadController.getInstance().removeTask(task.getDownloadId());
                    /**
                     * Task type 为 2 的是插件,同时删除对应的插件
                     */
                    if (2 == task.getType() && !TextUtils.isEmpty(task.getExtra())) {
                        // For type 2, extra holds JSON naming the game and plugin packages. The
                        // plugin is deleted only when both names are present, and a parse error is
                        // swallowed so the row is still removed and the dialog closed.
                        try {
                            JSONObject extraJson = new JSONObject(task.getExtra());
                            String gameName = extraJson.optString("gamePkgName");
                            String pluginName = extraJson.optString("pluginPkgName");
                            if (!TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(pluginName)) {
                                SandboxPluginHelper.deletePlugin(gameName, pluginName);
                            }
                        } catch (Exception e) {

                        }
                    } else if (102 == task.getType()) {
                        // Type 102 tasks also have an entry in DownloadHelper, whose key is looked
                        // up from the download ID before it is removed.
                        DownloadHelper.removeDownloadTask(DownloadManagerActivity.this, DownloadHelper.findTaskKey(DownloadManagerActivity.this, task.getDownloadId()));
                    }
                }
                // The row is removed even when getTask returned null, so the list matches what the
                // user confirmed.
                adapter.removeItem(position);
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * Adapter over a list that the activity replaces with setTasks or shrinks with removeItem;
     * each change calls notifyDataSetChanged and then updates the empty view.
     */
    class DownloadListAdapter extends BaseAdapter {

        List<DownloadTaskInfo> tasks;

        /**
         * 处理空白页面
         */
        private void updateEmptyView() {
            if (tasks.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the list's layout space while the empty text is
                // shown.
                listView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
        }

        public void removeItem(int position) {
            // A position at or past the end is ignored, so a stale index removes nothing.
            if (tasks != null && position < tasks.size()) {
                tasks.remove(position);
                notifyDataSetChanged();
            }
            updateEmptyView();
        }

        public void setTasks(List<DownloadTaskInfo> newTasks) {
            tasks = newTasks;
            notifyDataSetChanged();
            updateEmptyView();
        }

        public DownloadTaskInfo getTask(int position) {
            return tasks.get(position);
        }

        @Override
        public int getCount() {
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return getTask(position);
        }

        @Override
        public long getItemId(int position) {
            // IDs are positions, so after a removal every later row's ID drops by one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadManagerItemView itemView;
            // A recycled view can be cast because every view this adapter creates is a
            // DownloadManagerItemView.
            if (convertView == null) {
                itemView = new DownloadManagerItemView(DownloadManagerActivity.this);
                convertView = itemView;
            } else {
                itemView = (DownloadManagerItemView) convertView;
            }

            itemView.setDownloadInfo(getTask(position));

            return convertView;
        }

    }

}
