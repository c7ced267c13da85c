package com.ixtatec.assistant.sdk;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens' base.
 */
public class BaseActivity extends AppCompatActivity {
}
