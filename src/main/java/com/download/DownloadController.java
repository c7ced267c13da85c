package com.download;

import android.content.Context;

import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.DownloadTaskRepository;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.melvabex.sandbox.util.FileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * Starts the engine's DownloadTasks and keeps them by download id.
 */
public class DownloadController {
    private static final DownloadController instance = new DownloadController();

    private final Map<Long, DownloadTask> tasks = new HashMap<>();

    public static DownloadController getInstance() {
        return instance;
    }

    /** Starts the task of that download id, or starts again the one kept for it. */
    public synchronized DownloadTask startTask(Context context, DownloadTaskInfo info, Observer observer) {
        DownloadTask task = tasks.get(info.getDownloadId());
        if (task == null) {
            task = new DownloadTask(context, info, observer);
            tasks.put(info.getDownloadId(), task);
        }
        task.start();
        return task;
    }

    /** Pauses the task if it is queued or running, then deletes its row and its file. */
    public synchronized void removeTask(long downloadId) {
        Context context = BoxApplication.getContext();
        DownloadTask task = tasks.remove(downloadId);
        if (task != null && task.status < 4) {
            task.pause();
        }
        DownloadTaskInfo info = DownloadTaskRepository.queryTask(context, downloadId);
        DownloadTaskRepository.deleteTask(context, downloadId);
        if (info != null) {
            FileUtils.deleteFile(info.getFilePath());
        }
    }
}
