/*
 * Builds one row of the download list in code: the title, a horizontal bar that shows the
 * percentage done, and a status text. setDownloadInfo refreshes all three from one
 * DownloadTaskInfo, so the same view can be filled again for another task.
 */
package com.ixtatec.assistant.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.sdk.R;

/**
 * A row of the download manager: the task's title, its progress and its status.
 */
public class DownloadManagerItemView extends LinearLayout {
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView statusView;

    public DownloadManagerItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp in pixels, for example 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // This style gives a horizontal, determinate bar; a plain ProgressBar is an indeterminate
        // spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the progress value is the percentage.
        progressBar.setMax(100);
        statusView = new TextView(context);
        addView(titleView);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(statusView);
    }

    public void setDownloadInfo(DownloadTaskInfo info) {
        titleView.setText(info.getTitle());
        // For example, 2,500,000 of 10,000,000 bytes gives 2,500,000*100/10,000,000 = 25; a size
        // of 0 or less shows 0 and avoids a division by zero.
        progressBar.setProgress(info.getSize() > 0 ? (int) (info.getDownloadSize() * 100 / info.getSize()) : 0);
        statusView.setText(statusText(info.getStatus()));
    }

    // The engine's states: 1 queued, 2 started, 3 reading, 4 paused, 5 completed, 7 failed.
    private static int statusText(int status) {
        switch (status) {
            case 2:
            case 3:
                return R.string.download_status_running;
            case 4:
                return R.string.download_status_paused;
            case 5:
                return R.string.download_status_completed;
            case 7:
                return R.string.download_status_failed;
            default:
                // Status 1, and any value not listed above, shows as waiting.
                return R.string.download_status_waiting;
        }
    }
}
