package com.ixtatec.assistant.sdk.biz.base;

import com.ixtatec.assistant.sdk.BaseActivity;

/**
 * A screen shown as a dialog: its dialog theme is set on each subclass's manifest entry.
 */
public class BaseDialogActivity extends BaseActivity {
}
