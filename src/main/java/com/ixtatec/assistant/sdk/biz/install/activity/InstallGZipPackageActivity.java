/*
 * Shows a two-step install dialog for a package described by intent extras: its icon, label,
 * version, size, path and game id. Free space on external storage is shown beside these. The first
 * page's "next" button reveals a selector with OBB and APK checkboxes, and the final button passes
 * both choices to InstallService. Dismissing or cancelling the dialog in any way finishes the
 * activity through onCancel and onDismiss. readIntentExtras must run before showInstallDialog, and
 * showInstallDialog must run before any click, because it fills the views from the fields and
 * binds the checkboxes that startInstall reads.
 */
package com.ixtatec.assistant.sdk.biz.install.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.install.InstallService;
import com.ixtatec.assistant.sdk.biz.install.StorageUtils;
import com.ixtatec.assistant.widgets.ToastUtils;

public class InstallGZipPackageActivity extends Activity implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, View.OnClickListener {
    private String packageLabel;
    private String packageName;
    private String packageIcon;
    private String packageVersionName;
    private long packageSize;
    private String packagePath;
    private String gameId;
    /**
     * Created in showInstallDialog; closing it is what ends the activity.
     */
    private AlertDialog installDialog;
    /**
     * Dialog pages: firstLayout is shown first and selectorLayout replaces it in showSelector.
     */
    private LinearLayout selectorLayout;
    private LinearLayout firstLayout;
    private CheckBox obbCheckBox;
    private CheckBox apkCheckBox;

    private void showInstallDialog() {
        // Neither the back key nor a touch outside closes the dialog. The close button and
        // starting the install are the only ways out.
        installDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.setOnCancelListener(this);
        installDialog.setOnDismissListener(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.game_install_dialog, null);
        installDialog.setView(contentView, 0, 0, 0, 0);

        if (!TextUtils.isEmpty(packageIcon)) {
            ((ImageView) contentView.findViewById(R.id.icon)).setImageBitmap(BitmapFactory.decodeFile(packageIcon));
        } else {
            ((ImageView) contentView.findViewById(R.id.icon)).setImageResource(R.drawable.common_place_bg);
        }
        ((TextView) contentView.findViewById(R.id.tv_title)).setText("" + packageLabel);
        ((TextView) contentView.findViewById(R.id.game_name)).setText("" + packageVersionName);
        ((TextView) contentView.findViewById(R.id.game_detail)).setText("" + Formatter.formatShortFileSize(this, packageSize));
        // Views are looked up from contentView after show, and the click listeners are wired to
        // this activity, which routes them in onClick.
        installDialog.show();

        contentView.findViewById(R.id.iv_cannel).setOnClickListener(this);
        TextView freeSpaceView = contentView.findViewById(R.id.tv_sdcard);
        String freeSpace = StorageUtils.formatFreeSpace(this);
        // The free-space view is made visible only when there is text to show; otherwise it keeps
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(freeSpace)) {
            freeSpaceView.setVisibility(View.VISIBLE);
            freeSpaceView.setText("" + freeSpace);
        }

        selectorLayout = contentView.findViewById(R.id.ll_install_selector);
        firstLayout = contentView.findViewById(R.id.ll_install_first);
        obbCheckBox = contentView.findViewById(R.id.installObb);
        apkCheckBox = contentView.findViewById(R.id.installApk);

        contentView.findViewById(R.id.tv_next).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nextnext).setOnClickListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        packageIcon = intent.getStringExtra("package_icon");
        packageLabel = intent.getStringExtra("package_label");
        packageVersionName = intent.getStringExtra("package_version_name");
        // A missing size extra defaults to 0, which displays as a zero-byte size.
        packageSize = intent.getLongExtra("package_size", 0);
        packageName = intent.getStringExtra("package_name");
        gameId = intent.getStringExtra("gameId");
        packagePath = intent.getStringExtra("package_path");
    }

    private void startInstall() {
        // Passes the package path, its label and the two checkbox states to InstallService.
        // Cancelling the dialog then triggers onCancel, which finishes the activity.
        InstallService.getInstance(this).installPackage(packagePath, packageLabel, 0L, obbCheckBox.isChecked(), apkCheckBox.isChecked());
        installDialog.cancel();
        // The toast appears only when at least one of OBB or APK was selected.
        if (obbCheckBox.isChecked() || apkCheckBox.isChecked()) {
            ToastUtils.show("");
        }
    }

    private void showSelector() {
        firstLayout.setVisibility(View.GONE);
        selectorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cannel:
                // Dismiss triggers onDismiss, which finishes the activity without installing.
                installDialog.dismiss();
                return;
            case R.id.tv_next:
                showSelector();
                return;
            case R.id.tv_nextnext:
                startInstall();
                return;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be loaded first because showInstallDialog fills the views from these fields.
        readIntentExtras();
        showInstallDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
