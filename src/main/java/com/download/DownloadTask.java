/*
 * Downloads one file over HTTP into a local file, resuming from the byte count saved in the task
 * repository, and reports each status change to observers, the repository and the reporter. The
 * constructor loads the stored record for the download id or inserts a new one, and init copies
 * its size, progress and status into the task. start queues the task on a shared single-thread
 * executor. run marks the task started and calls download, repeating it after read errors;
 * download requests the missing byte range, appends it to the file and ends in onComplete or fail.
 * pause sets a status that both a queued run and the read loop check, so a later start resumes
 * from downloadedBytes.
 */
package com.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.download.task.DownloadReadException;
import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.DownloadReporter;
import com.ixtatec.assistant.DownloadTaskRepository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends Observable implements Runnable {
    private final String tag = DownloadTask.class.getSimpleName();
    /**
     * Stays -1 or 0 until the first response gives a length, which is then also stored as the
     * record's size.
     */
    private long totalSize = -1;// 文件大小
    /**
     * Written by the executor thread and read by callers of getDownloadSize and getTaskInfo, hence
     * volatile; it is also the offset for both the Range header and the file seek.
     */
    private volatile long downloadedBytes;// 已下载字节数
    /**
     * Codes used in this class: 1 queued, 2 started, 3 reading, 4 paused, 5 completed, 7 failed;
     * volatile so a pause from another thread stops the read loop.
     */
    public volatile int status = 1;
    private Context context;
    public int errorCode = -1;
    public String errorMessage;
    private volatile boolean running;// 下载是否正在运行
    public long startTime = 0;
    public long fileStartTime = 0;

    /**
     * One core thread and an unbounded queue, so tasks submitted here run one at a time in
     * submission order.
     */
    private static final ThreadPoolExecutor typeExecutor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private static final ThreadPoolExecutor secondExecutor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private static final ThreadPoolExecutor thirdExecutor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private static final ThreadPoolExecutor fourthExecutor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private DownloadTaskInfo taskInfo;

    public DownloadTask(Context context, DownloadTaskInfo task, Observer observer)
            throws NullPointerException {
        if (task == null) {
            fail(0, "init fail ");
            throw new NullPointerException();
        }
        // An existing record for the same download id wins over the passed info, so its saved
        // size, progress and status are restored.
        DownloadTaskInfo info = DownloadTaskRepository.queryTask(context, task.getDownloadId());
        if (info != null) {
            task = info;
        } else {
            long id = DownloadTaskRepository.insertTask(context, task.getDownloadId(), task.getType(),
                    task.getTitle(), task.getUrl(), task.getFilePath(), task.getExtra());
            task.setId(id);
        }
        init(context, task, observer);
    }

    /**
     * Marks the task failed, tells observers, persists status 7 and reports the error code and
     * message.
     */
    private void fail(int errorCode, String msg) {
        running = false;
        this.errorCode = errorCode;
        this.errorMessage = msg;
        this.status = 7;
        notifyStatus();
        DownloadTaskRepository.updateStatus(context, taskInfo.getDownloadId(), 7);
        DownloadReporter.reportFailed(taskInfo, this.errorCode, this.errorMessage);
    }

    private void download() throws DownloadReadException {// 整个下载过程
        InputStream is = null;
        RandomAccessFile output = null;
        Response response = null;

        // Example: a size of 5000 with 5000 bytes saved completes at once without a request.
        if (totalSize > -1 && totalSize <= downloadedBytes) {
            // 文件已经下载过了
            onComplete();
            return;
        }
        try {
            // 发送请求
            String url = taskInfo.getUrl();
            OkHttpClient httpClient = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.addHeader("Accept-Encoding", "identity");
            // 设置范围，格式为Range：bytes x-y;
            builder.addHeader("RANGE", "bytes=" + downloadedBytes + "-");

            Request request = builder.build();
            try {
                response = httpClient.newCall(request).execute();
            } catch (IOException e1) {
                e1.printStackTrace();
                fail(14, "IOException " + e1.toString());
                return;
            }

            // An error status fails like a failed request, whatever body it carries.
            if (!response.isSuccessful()) {
                fail(14, "http status " + response.code());
                return;
            }
            // A server that ignores the range answers 200 with the whole file, which is written
            // again from byte 0.
            if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                downloadedBytes = 0;
            }
            // A length below 1 (including an unknown length, which OkHttp gives as -1) fails the
            // task with code 3.
            long contentLength = response.body().contentLength();
            if (contentLength < 1) {
                fail(3, "empty app target on server ");
                return;
            }
            // Only the first known length is kept; a stored size is not replaced on resume.
            if (totalSize <= 0) {
                totalSize = contentLength;
                ContentValues cv = new ContentValues();
                cv.put("size", totalSize);
                DownloadTaskRepository.updateTask(context, taskInfo.getDownloadId(), cv);
            }
            if (fileStartTime == 0) {
                fileStartTime = System.currentTimeMillis();

            }
            try {
                output = new RandomAccessFile(taskInfo.getFilePath(), "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fail(9, "file not found " + e.toString());
                return;
            }
            try {
                // Writing starts right after the saved part (byte 0 for a whole-file answer), so a
                // resumed download appends to the file.
                output.seek(downloadedBytes);
            } catch (IOException e1) {
                e1.printStackTrace();
                fail(10, "file seek fail " + e1.toString());
                return;
            }
            is = response.body().byteStream();
            // A run that just set status 2 moves to reading here; any other status, such as 4
            // after a pause, skips the loop.
            if (status == 2) {// 判断是否等待中
                status = 3;
                DownloadTaskRepository.updateStatus(context, taskInfo.getDownloadId(), 3);
            }
            // The loop runs until end of stream or until another thread changes status, for
            // example to 4 through pause.
            while ((this.status == 3)) {// 处于下载状态时循环读取数据
                byte buffer[];
                // The buffer never asks for more than the bytes still expected: with size 100000
                // and 90000 saved it holds 10000; above 32768 left, or none left, it holds 32768.
                long newByteCount = totalSize - downloadedBytes;
                if (newByteCount > 1024 * 32) {
                    buffer = new byte[1024 * 32];
                } else if (newByteCount <= 0) {
                    buffer = new byte[1024 * 32];
                } else {
                    buffer = new byte[(int) newByteCount];
                }
                int readed = -1;
                try {
                    // A read error is not a failure: the exception makes run call download again,
                    // which resumes from downloadedBytes.
                    readed = is.read(buffer);
                } catch (IOException e1) {
                    DownloadReporter.reportReadError(taskInfo);
                    e1.printStackTrace();
                    throw new DownloadReadException();
                }
                if (readed == -1) {
                    // 下载完成
                    onComplete();
                    break;
                } else {
                    try {
                        output.write(buffer, 0, readed);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        fail(12, "file write fail " + e1.toString());
                        return;
                    }
                    // Progress is persisted after every chunk, so a restart loses at most the
                    // chunk being written.
                    downloadedBytes += readed;
                    ContentValues cv = new ContentValues();
                    cv.put("download_size", downloadedBytes);
                    DownloadTaskRepository.updateTask(context, taskInfo.getDownloadId(), cv);
                    notifyStatus();
                }
            }
            // 正常结束时关闭文件，关闭失败视为下载失败
            try {
                // Reached after completion or after the status left 3; a pause therefore closes
                // the file without failing the task.
                output.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                fail(13, "file close fail " + e1.toString());
            }
            output = null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Also closes an answer whose body was never read.
            if (response != null) {
                response.close();
            }
        }
    }



    /**
     * Observers receive the current status code as the argument.
     */
    private void notifyStatus() {
        setChanged();
        notifyObservers(this.status);
    }

    /**
     * Besides persisting and reporting status 5, sends a broadcast with the action
     * "download_task_action_complete" and no required permission.
     */
    void onComplete() {
        status = 5;
        notifyStatus();
        DownloadTaskRepository.updateStatus(context, taskInfo.getDownloadId(), 5);
        DownloadReporter.reportCompleted(taskInfo);

        Intent intent = new Intent();
        intent.setAction("download_task_action_complete");
        context.sendBroadcast(intent, null);
    }

    /**
     * Must run before any other method, because every later step reads context and taskInfo.
     */
    void init(Context context, DownloadTaskInfo taskInfo, Observer observer) {
        this.context = context;
        totalSize = taskInfo.getSize();
        downloadedBytes = taskInfo.getDownloadSize();
        status = taskInfo.getStatus();
        this.taskInfo = taskInfo;
        addObserver(observer);
    }

    public void start() {
        // A task failed with error code 0 cannot be started again.
        if (this.status == 7 && errorCode == 0) {
            return;
        }
        // A running or completed task is not queued again; observers only get its current status.
        if (running) {
            notifyStatus();
        } else if (status == 5) {
            notifyStatus();
        } else {
            status = 1;
            notifyStatus();
            // Removing first keeps the task from sitting in the queue twice.
            getExecutor().remove(this);
            getExecutor().execute(this);
            DownloadTaskRepository.updateStatus(context, taskInfo.getDownloadId(), status);
            DownloadReporter.reportQueued(taskInfo);
        }
    }

    /**
     * Returns -1 only for a task failed with code 0, otherwise 0; a queued task is taken out of
     * the queue, and a running one stops at the next loop check.
     */
    public int pause() {
        if (this.status == 7 && errorCode == 0) {
            return -1;
        }
        status = 4;
        notifyStatus();
        getExecutor().remove(this);
        DownloadTaskRepository.updateStatus(context, taskInfo.getDownloadId(), 4);
        DownloadReporter.reportPaused(taskInfo);
        return 0;
    }

    /**
     * Every task type uses the same executor.
     */
    ThreadPoolExecutor getExecutor() {
        // 所有类型的任务共用同一个线程池
        taskInfo.getType();
        return typeExecutor;
    }

    /**
     * Copies the live progress, size and status into the info before returning it.
     */
    public DownloadTaskInfo getTaskInfo() {
        taskInfo.setDownloadSize(this.downloadedBytes);
        taskInfo.setSize(totalSize);
        taskInfo.setStatus(status);
        return taskInfo;
    }

    public long getSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadedBytes;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // A task paused while it waited in the queue does nothing when it is dequeued.
        if (status == 4) {
            return;
        }
        running = true;
        this.status = 2;
        notifyStatus();
        DownloadTaskRepository.updateStatus(context, taskInfo.getDownloadId(), 2);
        DownloadReporter.reportStarted(taskInfo);
        if (startTime == 0) {
            startTime = System.currentTimeMillis();

        }
        try {
            boolean needRetry = true;
            // Only DownloadReadException leads to another attempt, with no limit on attempts;
            // every other exception ends the loop and fails the task with code 17.
            while (needRetry) {
                try {
                    download();
                    needRetry = false;
                } catch (DownloadReadException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(17, "unknown error " + e.toString());
        } finally {
            // Cleared on every exit path, so start may queue the task again.
            running = false;
            getExecutor().remove(DownloadTask.this);
        }
    }
}
