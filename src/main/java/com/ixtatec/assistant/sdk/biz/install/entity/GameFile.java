/*
 * A File subclass that describes a downloaded game package: either an archive holding a cfg.json
 * config with an embedded package and icon, or a plain APK. parse() works out which kind it is and
 * fills in label, version, package name, game id, icon path and the installed flag. The icon is
 * written under a UUID name in the app's files directory. isGazip records the archive case. Most
 * getters turn unset values into "" or false, so callers can read them before or without a
 * successful parse.
 */
package com.ixtatec.assistant.sdk.biz.install.entity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.biz.install.AppInfoUtils;
import com.ixtatec.assistant.sdk.biz.install.InstallService;
import com.ixtatec.assistant.sdk.biz.install.ZipUtils;
import com.melvabex.sandbox.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class GameFile extends File {
    private static final long serialVersionUID = 7718168943382591149L;
    private boolean isInstallMagic;
    private String packageName;
    private String label;
    private int versionCode;
    private String versionName;
    private String gameId;
    private String icon;
    private String packagePath;
    private PackageInfo packageInfo;
    private long lastModifiedTime;
    private String filePath;
    /**
     * Stays null until setBroken is called, so isBroken() can return null.
     */
    private Boolean isBroken;
    /**
     * Null is reported as GA_DOWNLOADS by getPathType.
     */
    private PathType pathType;
    private String packageSrcPath;
    private InstallConfig installConfig;
    private boolean isGazip = false;
    /**
     * Null until parsing decides it; getIsInstalled reports null as false.
     */
    private Boolean isInstalled;
    private int ggvercode;
    /**
     * -1 unless a download id is given to the constructor or setter.
     */
    private long downloadId = -1;
    private Boolean isParsed = false;


    /**
     * Where the file was found, each constant carrying a fixed int. valueOf(int) maps 1 through 5
     * back to their constants and anything else, such as 0 or 9, to UNKNOWN. It overloads, and
     * does not replace, the generated valueOf(String).
     */
    public enum PathType {
        UNKNOWN(0),
        SDCARD_ROOT(1),
        SYSTEM_DOWNLOADS(2),
        BAIDUPAN_DOWNLOADS(3),
        GA_DOWNLOADS(4),
        GDT_DOWNLOADS(5);

        private int pathType;

        PathType(int pathType) {
            this.pathType = pathType;
        }

        public int getValue() {
            return pathType;
        }

        public static PathType valueOf(int value) {
            switch (value) {
                case 1:
                    return SDCARD_ROOT;
                case 2:
                    return SYSTEM_DOWNLOADS;
                case 3:
                    return BAIDUPAN_DOWNLOADS;
                case 4:
                    return GA_DOWNLOADS;
                case 5:
                    return GDT_DOWNLOADS;
                default:
                    break;
            }
            return UNKNOWN;

        }

    }

    public int getGGvercode() {
        return ggvercode;
    }

    public GameFile(String path) {
        super(path);
        filePath = path;
    }

    public GameFile(String path, long downloadId) {
        super(path);
        filePath = path;
        this.downloadId = downloadId;
    }

    /**
     * isParsed is set only when parseGzipPackage returns without throwing, so a failed parse
     * leaves it false.
     */
    public void parse() throws GameFileParseFailedExpection {
        if (filePath != null) {
            parseGzipPackage(filePath);
            isParsed = true;
        }
    }

    /**
     * Reads cfg.json first. If any of versionName, label, iconfile or versionCode is empty, it
     * extracts pkgfile and parses that as an APK, falling back to the archive itself when
     * extraction gives no path. Otherwise the metadata comes straight from the config. Any
     * exception sends it down the plain-APK fallback, and if that fails too, parsing fails.
     */
    private void parseGzipPackage(String file) throws GameFileParseFailedExpection {
        packagePath = file;

        try {
            isGazip = true;
            String content = ZipUtils.readEntryAsText(file, "cfg.json");
            InstallConfig installConfig = InstallService.parseConfig(content);
            this.installConfig = installConfig;

            if (TextUtils.isEmpty(installConfig.versionName)
                    || TextUtils.isEmpty(installConfig.label)
                    || TextUtils.isEmpty(installConfig.iconfile)
                    || TextUtils.isEmpty(installConfig.versionCode)) {
                // Example: a cfg.json without a label takes this branch, and the name, version and
                // icon are then read from the embedded APK.
                packageSrcPath = ZipUtils.extractEntryToCache(file, installConfig.pkgfile);
                if (TextUtils.isEmpty(packageSrcPath)) {
                    isGazip = false;
                    packageSrcPath = file;
                } else {
                    isGazip = true;
                }
                this.parseApkPackage(packageSrcPath);

            } else {
                gameId = installConfig.gameid;
                label = installConfig.label;
                versionName = installConfig.versionName;
                try {
                    // Both parses share one try, so a bad versionCode also leaves ggvercode at 0.
                    // A bad ggvercode still keeps the versionCode already parsed.
                    versionCode = Integer.parseInt(installConfig.versionCode);
                    ggvercode = Integer.parseInt(installConfig.ggvercode);

                } catch (Exception e) {
                }
                packageSrcPath = ZipUtils.extractEntryToCache(file, installConfig.pkgfile);
                String iconPath = ZipUtils.extractEntryToCache(file, installConfig.iconfile);
                // The extracted icon gets a UUID-named path in the app's files directory, and that
                // path is what getIcon later returns.
                File tempFile = new File(BoxApplication.getInstance().getFilesDir(), UUID.randomUUID().toString());
                FileUtils.copyFile(tempFile, new File(iconPath));
                icon = tempFile.getAbsolutePath();
                packageName = installConfig.packageName;
            }
        } catch (Exception e) {
            // Not a readable package archive: fall back to treating the file as a plain APK
            try {
                // isGazip is reused here: true now means the file is not an APK either, which
                // leads to the throw below.
                isGazip = BoxApplication.getInstance().getPackageManager().getPackageArchiveInfo(this.packagePath, 0) == null;

                if (!isGazip) {
                    this.parseApkPackage(packagePath);
                }
            } catch (Exception e1) {
                isGazip = true;
            }
            // Neither a readable package archive nor an APK.
            if (isGazip) {
                throw new GameFileParseFailedExpection("can not parse file:" + file);
            }
        }

        // Installed means the device has this package name with both the same version code and the
        // same version name. Any failure, such as the package being absent, gives false.
        if (isGazip) {
            try {
                PackageInfo info = BoxApplication.getInstance().getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_META_DATA);
                isInstalled = versionCode == info.versionCode
                        && versionName.equals(info.versionName);
            } catch (Exception e) {
                isInstalled = false;
            }
        }
    }


    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn at its intrinsic
     * size into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }


    /**
     * Throws when the PackageManager cannot read the file as an APK. sourceDir and publicSourceDir
     * are pointed at the file so the label and icon can be loaded from the archive's resources.
     */
    private void parseApkPackage(String file) throws GameFileParseFailedExpection {
        PackageInfo packageInfo = BoxApplication.getInstance().getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            throw new GameFileParseFailedExpection("can not parse file:" + file);
        }
        this.packageInfo = packageInfo;
        this.packageInfo.applicationInfo.sourceDir = file;
        this.packageInfo.applicationInfo.publicSourceDir = file;
        this.label = AppInfoUtils.loadLabel(packageInfo).toString();
        this.versionName = packageInfo.versionName;
        this.versionCode = packageInfo.versionCode;
        try {
            // metaData can be null, and the catch then leaves ggvercode at 0 and gameId unchanged.
            if (!TextUtils.isEmpty(this.packageInfo.applicationInfo.metaData.getString("ggvercode"))) {
                this.ggvercode = Integer.parseInt(this.packageInfo.applicationInfo.metaData.getString("ggvercode"));
            }
            this.gameId = this.packageInfo.applicationInfo.metaData.getString("gameid");
        } catch (Exception e) {
        }
        this.packageName = packageInfo.packageName;
        File tempFile = new File(BoxApplication.getInstance().getFilesDir(), UUID.randomUUID().toString());
        Bitmap bm = drawableToBitmap(AppInfoUtils.loadIcon(packageInfo));
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            // PNG is lossless, so the quality value of 80 has no effect. On a write failure the
            // icon is left null, and getIcon reports "".
            bm.compress(Bitmap.CompressFormat.PNG, 80, fos);
            icon = tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            icon = null;
        }
        try {
            PackageInfo info = BoxApplication.getInstance().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            isInstalled = versionCode == info.versionCode
                    && versionName.equals(info.versionName);
        } catch (Exception e) {
            isInstalled = false;
        }
    }

    public void setInstallMagic(boolean isInstallMagic) {
        this.isInstallMagic = isInstallMagic;
    }

    public boolean isInstallMagic() {
        return isInstallMagic;
    }

    public boolean isGaZip() {
        return isGazip;
    }

    public void setGazip(boolean isGazip) {
        this.isGazip = isGazip;
    }

    /**
     * Reports false when parsing never reached the installed check.
     */
    public Boolean getIsInstalled() {
        if (isInstalled == null) {
            return false;
        }
        return isInstalled;
    }

    public String getPackageName() {
        if (packageName == null) {
            return "";
        }
        return packageName;
    }

    public void setIsInstalled(Boolean isInstalled) {
        if (isInstalled == null) {
            this.isInstalled = false;
        } else {
            this.isInstalled = isInstalled;
        }
    }

    public String getLabel() {
        if (label == null) {
            return "";
        }
        return label;
    }

    public String getVersionName() {
        if (versionName == null) {
            return "";
        }
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageSrcPath() {
        return packageSrcPath;
    }

    public void setPackageSrcPath(String packageSrcPath) {
        this.packageSrcPath = packageSrcPath;
    }

    public String getIcon() {
        if (icon == null) {
            return "";
        }
        return icon;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public Boolean isParsed() {
        return isParsed;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public long getFileLength() {
        return length();
    }

    public long getLastModifiedTime() {
        return lastModified();
    }

    public PathType getPathType() {
        return pathType == null ? PathType.GA_DOWNLOADS : pathType;
    }

    public void setPathType(PathType pathType) {
        this.pathType = pathType;
    }

    @Override
    public GameFile[] listFiles() {
        // Each child is wrapped as a new, unparsed GameFile. A null listing, for a non-directory
        // or an I/O error, gives an empty array.
        GameFile[] files = new GameFile[super.listFiles() == null ? 0 : super.listFiles().length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new GameFile(super.listFiles()[i].getPath());
        }
        return files;
    }

    @Override
    public GameFile getParentFile() {
        // Returns null at a root, otherwise the parent as an unparsed GameFile.
        return super.getParentFile() == null ? null : new GameFile(super.getParentFile().getPath());
    }

    public InstallConfig getInstallConfig() {
        return installConfig;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId == null ? "" : gameId;
    }

    public String getPackagePath() {
        return packagePath == null ? "" : packagePath;
    }

    public Boolean isBroken() {
        return isBroken;
    }

    public void setBroken() {
        isBroken = true;
    }
}
