/*
 * Installs a game package in two steps: a background task parses the package file and, when asked,
 * extracts its obb data to external storage; back on the main thread it opens DummyInstallActivity
 * with the APK path and package name, when asked. A failed parse or extraction ends the task with
 * null, so the APK step is skipped.
 */
package com.ixtatec.assistant.sdk.biz.install;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.ixtatec.assistant.JsonParser;
import com.ixtatec.assistant.Logger;
import com.ixtatec.assistant.sdk.biz.install.activity.DummyInstallActivity;
import com.ixtatec.assistant.sdk.biz.install.entity.GameFile;
import com.ixtatec.assistant.sdk.biz.install.entity.GameFileParseFailedExpection;
import com.ixtatec.assistant.sdk.biz.install.entity.InstallConfig;

import java.io.File;
import java.util.HashMap;

/**
 * Installs game packages: a package's data goes to the game's obb folder, its APK to the system
 * installer (through DummyInstallActivity).
 */
public class InstallService {
    /** Where a package keeps the game's data: Android/obb/(package name)/, as on the storage. */
    private static final String OBB_DIR = "Android" + File.separator + "obb" + File.separator;
    /**
     * The application context, so a service kept past an activity's life does not hold on to that
     * activity.
     */
    private final Context context;

    private InstallService(Context context) {
        this.context = context;
    }

    /**
     * Builds a new service on each call; none is cached.
     */
    public static InstallService getInstance(Context context) {
        return new InstallService(context.getApplicationContext());
    }

    public static InstallConfig parseConfig(String content) {
        return JsonParser.fromJson(content, InstallConfig.class);
    }

    /** Extracts and hands over in the background; the installer starts when the data is in place. */
    public void installPackage(final String path, final String label, long size, final boolean installObb,
            final boolean installApk) {
        new AsyncTask<Void, Void, GameFile>() {
            @Override
            protected GameFile doInBackground(Void... params) {
                GameFile gameFile = new GameFile(path);
                try {
                    gameFile.parse();
                } catch (GameFileParseFailedExpection e) {
                    Logger.error("InstallService", e.getMessage());
                    return null;
                }
                if (installObb) {
                    // The key is the package's folder inside the archive, for example
                    // Android/obb/com.example.game/, and the value is the external storage root's
                    // path; ZipUtils.unzipMapped gets this mapping.
                    HashMap<String, String> dirMappings = new HashMap<>();
                    dirMappings.put(OBB_DIR + gameFile.getPackageName() + File.separator,
                            Environment.getExternalStorageDirectory().getAbsolutePath());
                    // A false result from the extraction stops the install, APK included.
                    if (!ZipUtils.unzipMapped(path, dirMappings)) {
                        Logger.error("InstallService", "data of " + label + " not extracted");
                        return null;
                    }
                }
                return gameFile;
            }

            @Override
            protected void onPostExecute(GameFile gameFile) {
                // Nothing is installed after a failure, and with installApk false the data step
                // was the whole job.
                if (gameFile == null || !installApk) {
                    return;
                }
                // A package without its own APK source path is itself handed to the installer as
                // the APK.
                String apk = gameFile.getPackageSrcPath() == null ? path : gameFile.getPackageSrcPath();
                Intent intent = new Intent(context, DummyInstallActivity.class);
                intent.putExtra("filePath", apk);
                intent.putExtra("pkgName", gameFile.getPackageName());
                // Needed because the context is the application's, not an activity's.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }.execute();
    }
}
