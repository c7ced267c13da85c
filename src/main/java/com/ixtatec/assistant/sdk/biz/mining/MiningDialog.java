/*
 * Shows one mining result in a dialog whose layout is built in code. The constructor creates the
 * views once, and setContent fills them for a given status, so one dialog can be reused for
 * several results. The listener is told on every button tap, whatever the status, after the dialog
 * has been dismissed.
 */
package com.ixtatec.assistant.sdk.biz.mining;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.R;

/**
 * The mining result: a title, a text, the coins of a reward (status 1) and one button, which
 * closes the dialog and tells the listener.
 */
public class MiningDialog extends Dialog {
    private final TextView titleView;
    private final TextView descView;
    private final TextView coinsView;
    private final Button button;

    public MiningDialog(Context context, final OnReceiveListener listener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp becomes pixels, for example 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        descView = new TextView(context);
        coinsView = new TextView(context);
        coinsView.setTextSize(22);
        button = new Button(context);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs, for
                // example if it shows the next result.
                dismiss();
                listener.onReceive();
            }
        });
        content.addView(titleView);
        content.addView(descView);
        content.addView(coinsView);
        content.addView(button);
        setContentView(content);
    }

    /** status: 1 a reward was found, 0 none. */
    public void setContent(int status, String title, String desc, int coins) {
        titleView.setText(title);
        descView.setText(desc);
        // The coins text is filled even when it is hidden below.
        coinsView.setText(getContext().getString(R.string.mining_dialog_coins, coins));
        // Any status other than 1 is handled like 0: the coins are hidden and the button shows OK.
        coinsView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        button.setText(status == 1 ? R.string.mining_dialog_receive : R.string.mining_dialog_ok);
    }

    public interface OnReceiveListener {
        void onReceive();
    }
}
