/*
 * Stores app settings and cached server values in one private SharedPreferences file through
 * static getters and setters. init must run first with the Application. Before that, preference
 * writes are skipped and getters return their fallback, which matches the stored default except
 * that several string getters fall back to null where the stored default is an empty string.
 * Writes use apply, so the disk write is queued but the new value is readable at once. Two network
 * settings also pass their value to ImageLoadConfig or DownloadFacade, and the disclaimer mark is
 * a directory in the files area rather than a preference.
 */
package com.ixtatec.assistant;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class BoxPrefs {
    /**
     * Null until init. Each accessor that touches it tests it first, so calls made earlier fall
     * back instead of throwing.
     */
    private static SharedPreferences prefs;

    public static String getToken(){
        return prefs != null ? prefs.getString("token", null):null;
    }

    public static int getScore() {
        // Zero both when no score was stored and before init.
        return prefs != null ? prefs.getInt("score", 0) : 0;
    }

    public static String getShareUrl() {
        // The key is the lower-case "shareurl", unlike "shareIcon" and "shareTitle". setShareUrl
        // repeats the same literal, and each getter and setter pair must keep its literals
        // identical or the stored value is no longer found.
        return prefs != null ? prefs.getString("shareurl", null) : null;
    }

    public static String getShareIcon() {
        return prefs != null ? prefs.getString("shareIcon", null) : null;
    }

    public static String getShareTitle() {
        return prefs != null ? prefs.getString("shareTitle", null) : null;
    }

    public static String getLevelInstructionUrl() {
        return prefs != null ? prefs.getString("levelInstructionUrl", null) : null;
    }

    public static boolean isBuyTry() {
        return prefs != null ? prefs.getBoolean("isBuyTry", false) : false;
    }

    public static String getLocUUID() {
        // Falls back to an empty string, not null, when unset or before init. getOrCreateLocUUID
        // relies on this through TextUtils.isEmpty.
        return prefs != null ? prefs.getString("locUUID", "") : "";
    }

    /**
     * Returns the stored identifier, or on first use creates a random UUID, saves it and returns
     * it. Before init the save is skipped and getLocUUID stays empty, so each call then returns a
     * fresh UUID.
     */
    public static String getOrCreateLocUUID() {

        String uuid = "";
        if (TextUtils.isEmpty(getLocUUID())) {
            uuid = UUID.randomUUID().toString();
            setLocUUID(uuid);
        } else {
            uuid = getLocUUID();
        }

        return uuid;

    }

    private static boolean isRefreshFlag(){
        // Read only through ensureRefreshFlag and clearRefreshFlag, which together treat it as a
        // one-shot signal.
        return prefs != null ? prefs.getBoolean("isRefresh", false) : false;
    }

    public static long getExitGameTime(){
        // Zero means no exit time has been saved yet, or init has not run.
        return prefs != null ? prefs.getLong("exitGameTime", 0) : 0;
    }

    public static void setScore(int score){
        if (prefs != null){
            prefs.edit().putInt("score", score).apply();
        }
    }

    public static void setExitGameTime(long time){
        if (prefs != null){
            prefs.edit().putLong("exitGameTime", time).apply();
        }
    }

    public static void init(Application app){
        // Opens the private "boxsp" file. Prefs-backed accessors do nothing useful until this
        // runs, and a second call rebinds to the same file.
        prefs = app.getApplicationContext().getSharedPreferences("boxsp", Context.MODE_PRIVATE);
    }

    public static void setBackupRule(String rule){
        if (prefs != null){
            prefs.edit().putString("BackupRule", rule).apply();
        }
    }


    public static void setClickTrailAllMod(boolean clicked) {
        if (prefs != null) {
            prefs.edit().putBoolean("ClickTrailAllMod", clicked).apply();
        }
    }

    public static boolean createDisclaimerMarker(Context context) {
        // Marks the disclaimer as shown by creating a directory named isShowDisclaimer in the
        // files dir, independent of init. mkdirs returns false when the directory already exists,
        // so false can also mean it was marked earlier.
        return new File(context.getFilesDir(), "isShowDisclaimer").mkdirs();
    }


    public static void setDisclaimer(String disclaimer) {
        if (prefs != null) {
            prefs.edit().putString("Disclaimer", disclaimer).apply();
        }
    }


    public static void setSystemFloatWindow(boolean open) {
        if (prefs != null) {
            prefs.edit().putBoolean("SystemFloatWindow", open).apply();
        }
    }

    /**
     * 是否显示过免责声明
     */
    public static boolean isDisclaimerShown(Context context) {
        // Any file or directory at this path counts, so removing it resets the disclaimer state.
        File isShowDisclaimer = new File(context.getFilesDir(), "isShowDisclaimer");
        return isShowDisclaimer.exists();
    }

    public static void setFaceBookPage(String page) {
        if (prefs != null) {
            prefs.edit().putString("FaceBookPage", page).apply();
        }
    }

    public static void setGuideWindow(boolean open) {
        if (prefs != null) {
            prefs.edit().putBoolean("GuideWindow", open).apply();
        }
    }

    public static void ensureRefreshFlag() {
        // Sets the flag only when it is clear, avoiding a redundant write. clearRefreshFlag later
        // consumes it.
        boolean refresh = isRefreshFlag();
        if (!refresh){
            setRefreshFlag(true);
        }
    }

    public static void setFbPageId(String pageId) {
        if (prefs != null) {
            prefs.edit().putString("fbPageId", pageId).apply();
        }
    }

    public static void setCanGoodRate(boolean active) {
        if (prefs != null) {
            prefs.edit().putBoolean("CanGoodRate", active).apply();
        }
    }

    public static void setQqGroup(String qq) {
        if (prefs != null) {
            prefs.edit().putString("QQGroup", qq).apply();
        }
    }

    public static void setContribute(boolean active) {
        if (prefs != null) {
            prefs.edit().putBoolean("contribute", active).apply();
        }
    }

    public static boolean clearRefreshFlag(){
        // Returns true once per set flag and clears it in the same step, so a second call returns
        // false until ensureRefreshFlag runs again. Before init it returns false without writing.
        boolean result = false;
        boolean refresh = isRefreshFlag();
        if (refresh){
            setRefreshFlag(false);
            result = true;
        }
        return result;
    }

    public static String getBackupRule() {
        return prefs != null ? prefs.getString("BackupRule", null) : null;
    }

    public static boolean isClickTrailAllMod() {
        return prefs != null ? prefs.getBoolean("ClickTrailAllMod", false) : false;
    }


    public static boolean isSystemFloatWindow() {
        return prefs != null ? prefs.getBoolean("SystemFloatWindow", false) : false;
    }

    public static String getFaceBookPage() {
        // An unset key gives an empty string, but a missing init gives null. getFbPageId,
        // getQqGroup, getGgDownloadUrl and getQqGroupKey share this split, so callers must handle
        // both.
        return prefs != null ? prefs.getString("FaceBookPage", "") : null;
    }

    public static boolean isGuideWindow() {
        return prefs != null ? prefs.getBoolean("GuideWindow", false) : false;
    }

    public static String getFbPageId() {
        return prefs != null ? prefs.getString("fbPageId", "") : null;
    }

    public static boolean isCanGoodRate() {
        return prefs != null ? prefs.getBoolean("CanGoodRate", false) : false;
    }

    public static String getQqGroup() {
        return prefs != null ? prefs.getString("QQGroup", "") : null;
    }

    public static boolean isContribute() {
        return prefs != null ? prefs.getBoolean("contribute", false) : false;
    }

    public static void setToken(String token) {
        if (prefs != null) {
            prefs.edit().putString("token", token).apply();
        }
    }

    public static void setAboutUsUrl(String url) {
        if (prefs != null) {
            prefs.edit().putString("AboutUsUrl", url).apply();
        }
    }

    public static void setStartTrailAllMod(boolean started) {
        if (prefs != null) {
            prefs.edit().putBoolean("StartTrailAllMod", started).apply();
        }
    }


    public static String getAboutUsUrl() {
        return prefs != null ? prefs.getString("AboutUsUrl", null) : null;
    }

    public static boolean isStartTrailAllMod() {
        return prefs != null ? prefs.getBoolean("StartTrailAllMod", false) : false;
    }

    public static void setGgDownloadUrl(String downUrl) {
        if (prefs != null) {
            // Null and empty input are both stored as an empty string, so the getter then returns
            // empty, not null.
            prefs.edit().putString("ggDownloadUrl", TextUtils.isEmpty(downUrl)? "":downUrl).apply();
        }
    }

    public static String getDisclaimer() {
        return prefs != null ? prefs.getString("Disclaimer", null) : null;
    }

    private static void setRefreshFlag(boolean refresh){
        if (prefs != null){
            prefs.edit().putBoolean("isRefresh", refresh).apply();
        }
    }

    public static String getGgDownloadUrl(){
        return prefs != null ? prefs.getString("ggDownloadUrl", "") : null;
    }

    public static void setFloatWindowTitle(String title){
        if (prefs != null) {
            prefs.edit().putString("floatWindowTitle", title).apply();
        }
    }

    public static void setFloatWindowDesc(String desc){
        if (prefs != null) {
            prefs.edit().putString("floatWindowDesc", desc).apply();
        }
    }

    public static String getFloatWindowTitle(){
        return prefs != null ? prefs.getString("floatWindowTitle", null) : null;
    }

    public static String getFloatWindowDesc(){
        return prefs != null ? prefs.getString("floatWindowDesc", null) : null;
    }

    public static void setShowSign(boolean active) {
        if (prefs != null) {
            prefs.edit().putBoolean("ShowSign", active).apply();
        }
    }

    public static boolean isShowSign() {
        return prefs != null ? prefs.getBoolean("ShowSign", false) : false;
    }

    public static void setShowLogin(boolean active) {
        if (prefs != null) {
            prefs.edit().putBoolean("ShowLogin", active).apply();
        }
    }

    public static boolean isShowLogin() {
        return prefs != null ? prefs.getBoolean("ShowLogin", false) : false;
    }

    public static void setShowShare(boolean active) {
        if (prefs != null) {
            prefs.edit().putBoolean("ShowShare", active).apply();
        }
    }

    public static boolean isShowShare() {
        return prefs != null ? prefs.getBoolean("ShowShare", false) : false;
    }

    public static void set234GHideImage(boolean hideImage){
        // ImageLoadConfig gets the value even before init; only the stored copy depends on prefs.
        ImageLoadConfig.setHideImageOnMobileData(hideImage);
        if(prefs != null){
            prefs.edit().putBoolean("234GHideImage", hideImage).apply();
        }
    }

    public static void setDownloadOnlyWifi(boolean open) {
        // As in set234GHideImage, DownloadFacade is updated even before init, while the saved flag
        // needs prefs.
        DownloadFacade.setDownloadOnlyWifi(open);
        if (prefs != null) {
            prefs.edit().putBoolean("downloadOnlyWifi", open).apply();
        }
    }

    public static boolean is234GHideImage() {
        return prefs != null ? prefs.getBoolean("234GHideImage", false) : false;
    }

    public static boolean isDownloadOnlyWifi() {
        return prefs != null ? prefs.getBoolean("downloadOnlyWifi", false) : false;
    }


    public static String getAccountName(){
        return prefs != null ? prefs.getString("accountName", null) : null;
    }

    public static void setAccountName(String name){
        if (prefs != null){
            prefs.edit().putString("accountName", name).apply();
        }
    }

    public static long getDataTransferTime(String account){
        // Each account has its own key: account "abc" reads "data_transfer_time_abc", and a null
        // account reads "data_transfer_time_null". Zero means no transfer time was recorded.
        return prefs != null ? prefs.getLong("data_transfer_time_" + account, 0) : 0;
    }

    public static void setLevelInstructionUrl(String url) {
        if (prefs != null) {
            prefs.edit().putString("levelInstructionUrl", url).apply();
        }
    }

    public static void setShareUrl(String h5url) {
        if (prefs != null) {
            prefs.edit().putString("shareurl", h5url).apply();
        }
    }

    public static void setShareIcon(String icon) {
        if (prefs != null) {
            prefs.edit().putString("shareIcon", icon).apply();
        }
    }

    public static void setShareTitle(String title) {
        if (prefs != null) {
            prefs.edit().putString("shareTitle", title).apply();
        }
    }

    public static void setShareDesc(String shareDesc) {
        if (prefs != null) {
            prefs.edit().putString("shareDesc", shareDesc).apply();
        }
    }

    public static String getShareDesc() {
        return prefs != null ? prefs.getString("shareDesc", null) : null;
    }

    public static void setQqGroupKey(String joinQQKey) {
        if (prefs != null) {
            prefs.edit().putString("qqGroupKey", joinQQKey).apply();
        }
    }

    public static String getQqGroupKey() {
        return prefs != null ? prefs.getString("qqGroupKey", "") : null;
    }

    public static void setDataTransferTime(String account){
        if (prefs != null){
            // Stores the current wall-clock time in milliseconds rather than a caller-supplied
            // value, under the same per-account key that getDataTransferTime reads.
            prefs.edit().putLong("data_transfer_time_" + account, System.currentTimeMillis()).apply();
        }
    }

    public static void setLocUUID(String locuuid) {
        if (prefs != null) {
            prefs.edit().putString("locUUID", locuuid).apply();
        }
    }


    public static void setShareBannerUrl(String banner) {
        if (prefs != null) {
            prefs.edit().putString("sharebannerurl", banner).apply();
        }
    }
}
