/*
 * Maps each download lifecycle step to a fixed event name and sends it through EventDispatcher
 * with the task's downloadId, type and url as text. Every event carries the same three base keys
 * from params; only the failure event adds more.
 */
package com.ixtatec.assistant;

import com.download.task.DownloadTaskInfo;

import java.util.HashMap;

/**
 * The download engine's task events, handed to EventDispatcher.
 */
public class DownloadReporter {

    public static void reportQueued(DownloadTaskInfo info) {
        EventDispatcher.dispatchEvent("download_task_queued", params(info));
    }

    public static void reportStarted(DownloadTaskInfo info) {
        EventDispatcher.dispatchEvent("download_task_started", params(info));
    }

    public static void reportPaused(DownloadTaskInfo info) {
        EventDispatcher.dispatchEvent("download_task_paused", params(info));
    }

    public static void reportCompleted(DownloadTaskInfo info) {
        EventDispatcher.dispatchEvent("download_task_completed", params(info));
    }

    /**
     * Adds code and message on top of the base keys; a null message is put into the map as null.
     */
    public static void reportFailed(DownloadTaskInfo info, int code, String message) {
        HashMap<String, String> params = params(info);
        params.put("code", String.valueOf(code));
        params.put("message", message);
        EventDispatcher.dispatchEvent("download_task_failed", params);
    }

    public static void reportReadError(DownloadTaskInfo info) {
        EventDispatcher.dispatchEvent("download_task_read_error", params(info));
    }

    /**
     * A new map on each call, so reportFailed can add keys without touching other events; numbers
     * become decimal text, e.g. downloadId 42 gives "42".
     */
    private static HashMap<String, String> params(DownloadTaskInfo info) {
        HashMap<String, String> params = new HashMap<>();
        params.put("downloadId", String.valueOf(info.getDownloadId()));
        params.put("type", String.valueOf(info.getType()));
        params.put("url", info.getUrl());
        return params;
    }
}
