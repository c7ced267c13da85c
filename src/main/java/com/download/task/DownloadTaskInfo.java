/*
 * Plain holder of one download's fields, filled column by column from a download_task row by
 * DownloadTaskRepository.query and read by the controller and DownloadReporter. It does no checks:
 * every setter stores its value as given.
 */
package com.download.task;

/**
 * One download of the engine, as its repository row keeps it. A size of -1 is not known yet.
 */
public class DownloadTaskInfo {
    /**
     * The table's own _id row key, distinct from downloadId, which the repository and controller
     * use to find a task.
     */
    private long id;
    private long downloadId;
    private int type;
    private String title;
    private String url;
    private String filePath;
    private String extra;
    private long size = -1;
    /**
     * Bytes written so far; the table column starts a new row at 0.
     */
    private long downloadSize;
    /**
     * Status as stored in the row; a freshly inserted row starts at 0 from the column default.
     */
    private int status;

    public void setId(long id) {
        this.id = id;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
