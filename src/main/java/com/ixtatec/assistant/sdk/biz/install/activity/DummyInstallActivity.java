/*
 * Hands the APK named by the "filePath" extra to the system installer through a VIEW intent, then
 * waits for that activity's result under request code 2457 and finishes. A cancelled result is
 * still checked against the "pkgName" extra, and a broadcast is sent if that package turns out to
 * be installed.
 */
package com.ixtatec.assistant.sdk.biz.install.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtatec.assistant.widgets.ToastUtils;

import java.io.File;

public class DummyInstallActivity extends Activity {
	private String filePath;
	private String packageName;

	/**
	 * Any exception from getPackageInfo, including NameNotFoundException for an unknown or null
	 * name, counts as not installed.
	 */
	private boolean isPackageInstalled() {
		try {
			getPackageManager().getPackageInfo(this.packageName, 0);
			return true;
		} catch (Exception e) {}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2457) {
			switch (resultCode) {
			// The installer may report a cancel even though the package is on the device, so
			// installation is checked directly before broadcasting.
			case RESULT_CANCELED:
				if (isPackageInstalled()) {
					sendBroadcast(new Intent("com.gameassist.download.intent.action.APK_INSTALL"));
				}
				break;
			case RESULT_FIRST_USER:
				if (data != null && data.hasExtra("android.intent.extra.INSTALL_RESULT")) {
					Integer.valueOf(data.getIntExtra("android.intent.extra.INSTALL_RESULT", 0));
				}
				break;
			}
			// Finishes for every result that carries this request code, whatever the result code
			// was.
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.filePath = getIntent().getStringExtra("filePath");
		this.packageName = getIntent().getStringExtra("pkgName");

		// A missing extra or a nonexistent file ends the activity before any installer is started.
		if (TextUtils.isEmpty(this.filePath) || !new File(this.filePath).exists()) {
			ToastUtils.show("");
			finish();
			return;
		}
		File file = new File(this.filePath);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivityForResult(intent, 2457);
	}
}
