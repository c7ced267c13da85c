/*
 * Tests build game packages on disk: aapt compiles a small manifest into an APK, and zip packs
 * named entries taken from Strings or Files. The first test checks GameFile.parse on three inputs:
 * a full package, a package whose cfg.json names only the APK, and a bare APK. The second checks
 * ZipUtils's size summing, text reading, mapped extraction and single-entry extraction. The last
 * two follow InstallGZipPackageActivity's dialog, which extracts the data, through
 * DummyInstallActivity to the system installer intent, or close the dialog. aapt and
 * framework-res.apk must exist on the machine, because apk asserts that aapt exits with 0.
 */
package com.ixtatec.assistant.sdk.biz.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.ExtractCallbacks;
import com.ixtatec.assistant.Waits;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.install.activity.DummyInstallActivity;
import com.ixtatec.assistant.sdk.biz.install.activity.InstallGZipPackageActivity;
import com.ixtatec.assistant.sdk.biz.install.entity.GameFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Game packages made here: cfg.json + an APK built with aapt + a data file under Android/obb/PKG/. */
@RunWith(RobolectricTestRunner.class)
public class GamePackageTest {
    /**
     * OBB is the zip entry path of the data file. The tests expect it extracted under that same
     * relative path, below the mapped folder or external storage.
     */
    static final String PKG = "com.example.game", OBB = "Android/obb/" + PKG + "/main.obb";
    /**
     * These values differ on purpose from the manifest's (2.0/20 against 1.7/7, g1 against g42),
     * so each assertion shows whether parse took cfg.json or the APK as its source.
     */
    static final String CFG = "{\"label\":\"Game\",\"versionName\":\"2.0\",\"versionCode\":\"20\",\"iconfile\":\"icon.png\","
            + "\"pkgfile\":\"game.apk\",\"packageName\":\"" + PKG + "\",\"gameid\":\"g1\",\"ggvercode\":\"3\"}";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File apk() throws Exception {
        // Each call gets a fresh folder, so several APKs built in one test never overwrite each
        // other.
        File dir = tmp.newFolder(), manifest = new File(dir, "AndroidManifest.xml"), apk = new File(dir, "game.apk");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + PKG + "\" android:versionCode=\"7\" android:versionName=\"1.7\"><application android:label=\"Tiny Game\">"
                + "<meta-data android:name=\"gameid\" android:value=\"g42\"/></application></manifest>").getBytes());
        // -I points aapt at the framework resources so it can resolve the android: attributes, and
        // -F names the output. A non-zero exit stops the test here instead of failing later in
        // parse.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        return apk;
    }

    /** A zip of (name, String or File) pairs. */
    String zip(Object... entries) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // entries must alternate name and content, so an odd count throws
            // ArrayIndexOutOfBoundsException on entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object v = entries[i + 1];
                // A File is copied byte for byte, while a String is written in the platform's
                // default charset.
                out.write(v instanceof File ? Files.readAllBytes(((File) v).toPath()) : ((String) v).getBytes());
            }
        }
        return file.getPath();
    }

    String fullPackage() throws Exception {
        return zip("cfg.json", CFG, "icon.png", "ICON", "game.apk", apk(), OBB, "data!");
    }

    static String text(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void parseReadsEachKindOfPackage() throws Exception {
        // For the full package the cfg.json values win. The icon is extracted to a file holding
        // "ICON", and the source path leads to the packed APK, whose manifest gives versionCode 7.
        GameFile full = new GameFile(fullPackage());
        full.parse();
        assertTrue(full.isGaZip());
        assertEquals("Game 2.0 20 3 g1 " + PKG, full.getLabel() + " " + full.getVersionName() + " " + full.getVersionCode()
                + " " + full.getGGvercode() + " " + full.getGameId() + " " + full.getPackageName());
        assertEquals("ICON", text(full.getIcon()));
        assertEquals(7, BoxApplication.getInstance().getPackageManager()
                .getPackageArchiveInfo(full.getPackageSrcPath(), 0).versionCode);
        assertFalse(full.getIsInstalled());

        // This cfg.json only names the APK, so label, versions and game id fall back to the
        // manifest, yet the file still counts as a zip package.
        GameFile partial = new GameFile(zip("cfg.json", "{\"pkgfile\":\"game.apk\"}", "game.apk", apk()));
        partial.parse();
        assertTrue(partial.isGaZip());
        GameFile plain = new GameFile(apk().getPath());
        plain.parse();
        assertFalse(plain.isGaZip());
        for (GameFile f : new GameFile[] {partial, plain}) {
            assertEquals("Tiny Game 1.7 7 g42 " + PKG, f.getLabel() + " " + f.getVersionName() + " " + f.getVersionCode()
                    + " " + f.getGameId() + " " + f.getPackageName());
            assertTrue(new File(f.getIcon()).length() > 0);
        }

        // A PackageInfo with the same package name, versionCode 20 and versionName 2.0 makes the
        // rebuilt full package report installed. The bare APK, with the same name but version 7,
        // still reports not installed, so a matching name alone is not enough.
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.versionCode = 20;
        installed.versionName = "2.0";
        shadowOf(BoxApplication.getInstance().getPackageManager()).installPackage(installed);
        full = new GameFile(full.getPath());
        full.parse();
        assertTrue(full.getIsInstalled());
        plain.parse();
        assertFalse(plain.getIsInstalled());
    }

    @Test
    public void zipUtilsKeepToTheirRules() throws Exception {
        // The entries are cfg.json, the OBB data, a name that starts under Android/obb/ but climbs
        // out with "..", and a name that climbs out from the root.
        String zip = zip("cfg.json", "{\n\"a\":1}", OBB, "data!", "Android/obb/../../../evil", "x", "../up", "x");
        File out = tmp.newFolder();
        HashMap<String, String> map = new HashMap<>();
        map.put("Android/obb/", out.getPath());
        // 5 bytes of "data!" plus 1 byte for the climbing entry under the mapped prefix make 6.
        // cfg.json and ../up are not under any key, and a file that is not a zip gives -1.
        assertEquals(5 + 1, ZipUtils.sumMappedEntrySize(zip, map));
        assertEquals(-1, ZipUtils.sumMappedEntrySize(tmp.newFile().getPath(), map));
        assertEquals("{\n\"a\":1}", ZipUtils.readEntryAsText(zip, "cfg.json"));

        // Only mapped entries are written, each keeping its full relative path below out. The
        // climbing entry must not appear beside out, and unmapped cfg.json is skipped.
        assertTrue(ZipUtils.unzipMapped(zip, map));
        assertEquals("data!", text(out + "/" + OBB));
        assertFalse(new File(out.getParent(), "evil").exists());
        assertFalse(new File(out, "cfg.json").exists());

        final List<String> events = new ArrayList<>();
        ExtractCallbacks.ExtractListener listener = new ExtractCallbacks.ExtractListener() {
            public void onExtracted(String fileName, String path, long size) {
                events.add(fileName + " " + size);
            }

            public void onError(String message) {
                events.add("error");
            }
        };
        // A fresh target folder keeps the earlier extraction from affecting this one. The listener
        // must see only the OBB entry with size 5, then one error for the non-zip file.
        map.put("Android/obb/", tmp.newFolder().getPath());
        assertTrue(ZipUtils.unzipWithListener(zip, map, listener));
        assertFalse(ZipUtils.unzipWithListener(tmp.newFile().getPath(), map, listener));
        assertEquals("[" + OBB + " 5, error]", events.toString());

        assertEquals("data!", text(ZipUtils.extractEntryToCache(zip, OBB)));
        // Returns a cache path for a plain entry, and null for a name containing ".." or an absent
        // entry.
        assertNull(ZipUtils.extractEntryToCache(zip, "../up"));
        assertNull(ZipUtils.extractEntryToCache(zip, "missing"));
    }

    @Test
    public void installDialogExtractsTheDataAndHandsTheApkToTheInstaller() throws Exception {
        String path = fullPackage();
        Intent start = new Intent().putExtra("package_label", "Game").putExtra("package_version_name", "2.0")
                .putExtra("package_size", new File(path).length()).putExtra("package_path", path);
        Activity activity = Robolectric.buildActivity(InstallGZipPackageActivity.class, start).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Game", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.game_name)).getText().toString());
        // tv_next swaps the first panel for the selector panel, and tv_nextnext starts the
        // install, after which the activity finishes once the looper is idled.
        dialog.findViewById(R.id.tv_next).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_install_first).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_install_selector).getVisibility());
        dialog.findViewById(R.id.tv_nextnext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        Intent[] started = {null};
        // Extraction runs in the background, so this polls for the hand-off activity. The OBB data
        // is checked only after it appears.
        Waits.await(() -> (started[0] = shadowOf(BoxApplication.getInstance()).getNextStartedActivity()) != null);
        Intent handOff = started[0];
        assertEquals("data!", text(Environment.getExternalStorageDirectory() + "/" + OBB));
        assertEquals(DummyInstallActivity.class.getName(), handOff.getComponent().getClassName());
        assertEquals(PKG, handOff.getStringExtra("pkgName"));

        // DummyInstallActivity receives the pkgName and filePath from the hand-off, and asks for a
        // result from an ACTION_VIEW on that file with the APK MIME type.
        Activity dummy = Robolectric.buildActivity(DummyInstallActivity.class, handOff).setup().get();
        ShadowActivity.IntentForResult installer = shadowOf(dummy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
        assertEquals("application/vnd.android.package-archive", installer.intent.getType());
        assertEquals(new File(handOff.getStringExtra("filePath")).getPath(), installer.intent.getData().getPath());
        // The APK is installed into the shadow package manager before the result arrives. A
        // RESULT_CANCELED result then still finds the package present, and the activity finishes
        // with its first broadcast carrying the APK_INSTALL action.
        shadowOf(BoxApplication.getInstance().getPackageManager()).installPackage(
                BoxApplication.getInstance().getPackageManager().getPackageArchiveInfo(installer.intent.getData().getPath(), 0));
        shadowOf(dummy).receiveResult(installer.intent, Activity.RESULT_CANCELED, null);
        assertTrue(dummy.isFinishing());
        assertEquals("com.gameassist.download.intent.action.APK_INSTALL",
                shadowOf(BoxApplication.getInstance()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void cancelClosesTheDialog() {
        // Started without extras; the close icon alone must finish the activity.
        Activity activity = Robolectric.buildActivity(InstallGZipPackageActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_cannel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
