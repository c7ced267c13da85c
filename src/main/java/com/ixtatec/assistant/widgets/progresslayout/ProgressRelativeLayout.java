package com.ixtatec.assistant.widgets.progresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A RelativeLayout whose children are its content; it shows either that content, a loading
 * spinner or an error view (icon, title, text and a button) in their place.
 */
public class ProgressRelativeLayout extends RelativeLayout {
    private ProgressBar loadingView;
    private LinearLayout errorView;
    private ImageView errorIcon;
    private TextView errorTitle;
    private TextView errorContent;
    private Button errorButton;

    public ProgressRelativeLayout(Context context) {
        super(context);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, centered(LayoutParams.WRAP_CONTENT));
        }
        show(loadingView);
    }

    public void showError(int drawable, String title, String content, String buttonText, View.OnClickListener listener) {
        if (errorView == null) {
            Context context = getContext();
            errorView = new LinearLayout(context);
            errorView.setOrientation(LinearLayout.VERTICAL);
            errorView.setGravity(Gravity.CENTER_HORIZONTAL);
            errorIcon = new ImageView(context);
            errorTitle = new TextView(context);
            errorContent = new TextView(context);
            errorButton = new Button(context);
            errorView.addView(errorIcon);
            errorView.addView(errorTitle);
            errorView.addView(errorContent);
            errorView.addView(errorButton);
            addView(errorView, centered(LayoutParams.MATCH_PARENT));
        }
        errorIcon.setImageResource(drawable);
        errorTitle.setText(title);
        errorContent.setText(content);
        errorButton.setText(buttonText);
        errorButton.setOnClickListener(listener);
        show(errorView);
    }

    private static LayoutParams centered(int width) {
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    /** Shows the given state view alone, or the content when it is null. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == errorView;
            child.setVisibility((isState ? child == state : state == null) ? VISIBLE : GONE);
        }
    }
}
