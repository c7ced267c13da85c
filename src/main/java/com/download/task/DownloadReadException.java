package com.download.task;

/**
 * A read from the download's stream failed; the task retries from the bytes it has.
 */
public class DownloadReadException extends Exception {
}
