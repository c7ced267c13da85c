/*
 * Archive helpers built on ZipArchive: they total the sizes of entries, read one entry as text,
 * extract one entry into the cache directory, or extract whole groups of entries into target
 * directories. The group operations share one routing rule. An entry name, with backslashes turned
 * into the platform separator, goes to the directory mapped from the first key in the mapping that
 * the name starts with. Entries that match no key are skipped. Both extractors hold a partial wake
 * lock for the whole run and check each resolved target with isInsideDir before writing anything.
 */
package com.ixtatec.assistant.sdk.biz.install;

import android.content.Context;
import android.os.PowerManager;

import com.ixtatec.assistant.ArchiveEntry;
import com.ixtatec.assistant.ArchiveEntryStream;
import com.ixtatec.assistant.ExtractCallbacks;
import com.ixtatec.assistant.ZipArchive;
import com.ixtatec.assistant.sdk.BoxApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

public class ZipUtils {

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
     * base gets a trailing separator so that "/data/app2/x" is not taken as inside "/data/app":
     * only the base itself or paths under "/data/app/" pass.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Adds getSize() of every entry whose normalized name starts with any mapping key. It returns
     * -1 on any error, which keeps failure apart from 0, the result for an empty map or no
     * matching entry.
     */
    public static long sumMappedEntrySize(String zipPath, HashMap<String, String> dirMappings) {
        long size = 0;
        try (ZipArchive zipArchive = new ZipArchive(zipPath)) {
            Iterator<ArchiveEntry> iterator = zipArchive.getEntries().iterator();
            while (iterator.hasNext()) {
                ArchiveEntry zipEntry = iterator.next();
                String name = zipEntry.getFileName().replace("\\", File.separator);
                // HashMap iteration order is unspecified. When keys overlap, such as "data/" and
                // "data/obb/", which key matches first is not fixed. Here only whether some key
                // matches affects the sum.
                Iterator<String> dirs = dirMappings.keySet().iterator();
                String targetPath = null;
                while (dirs.hasNext()) {
                    String prefix = dirs.next();
                    if (name.startsWith(prefix)) {
                        targetPath = dirMappings.get(prefix);
                        break;
                    }
                }
                if (targetPath != null) {
                    size += zipEntry.getSize();
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
            // The partial sum is discarded, so callers get either a full total or -1.
            size = -1;
        }
        return size;
    }

    /**
     * Decodes the whole entry as UTF-8 into memory, 8192 chars at a time. It throws when the
     * archive cannot be opened or read, and the archive is closed by try-with-resources.
     */
    public static String readEntryAsText(String zip, String entryName) throws Exception {
        try (ZipArchive zipArchive = new ZipArchive(zip)) {
            ArchiveEntry zipEntry = zipArchive.getEntry(entryName);
            StringBuffer sb = new StringBuffer();
            ArchiveEntryStream inputStream = zipArchive.getInputStream(zipEntry);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            char[] chars = new char[8192];
            int read;
            while ((read = in.read(chars)) != -1) {
                sb.append(chars, 0, read);
            }
            inputStream.close();
            return sb.toString();
        }
    }

    /**
     * Extraction stops at the first failure, so later entries are not extracted. The callback's
     * onError gets the message and the method returns false. The wake lock keeps the CPU running
     * while the screen is off, and it is released after the try on both paths because every
     * throwable is caught.
     */
    public static boolean unzipWithListener(String zip, HashMap<String, String> dirMappings,
            ExtractCallbacks.ExtractListener callback) {
        PowerManager pm = (PowerManager) BoxApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();
        boolean result = true;
        try (ZipArchive zipArchive = new ZipArchive(zip)) {
            // The callback is registered with the archive before any entry is extracted.
            zipArchive.setListener(callback);
            Iterator<ArchiveEntry> iterator = zipArchive.getEntries().iterator();
            while (iterator.hasNext()) {
                ArchiveEntry zipEntry = iterator.next();
                String name = zipEntry.getFileName().replace("\\", File.separator);
                // Only entries under a mapped prefix are extracted, into that prefix's target directory
                Iterator<String> dirs = dirMappings.keySet().iterator();
                String targetPath = null;
                while (dirs.hasNext()) {
                    String prefix = dirs.next();
                    if (name.startsWith(prefix)) {
                        targetPath = dirMappings.get(prefix);
                        break;
                    }
                }
                if (targetPath != null) {
                    // The full entry name is appended, not the part after the prefix. Mapping
                    // "obb/" to "/sdcard/Android" puts entry "obb/com.x/main.obb" at
                    // "/sdcard/Android/obb/com.x/main.obb".
                    File targetFile = new File((targetPath + File.separator + zipEntry.getFileName())
                            .replace("\\", File.separator));
                    File targetDir = new File((targetPath + File.separator).replace("\\", File.separator));
                    // Entries such as "obb/../../x" that would resolve outside the target
                    // directory are skipped silently, not treated as errors.
                    if (!isInsideDir(targetDir, targetFile)) {
                        continue;
                    }
                    // Clears an existing file or empty directory first. File.delete returns false
                    // for a non-empty directory and leaves it in place.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    // Directory entries only create their directory tree and write no data.
                    if (zipEntry.isDirectory()) {
                        targetFile.mkdirs();
                        continue;
                    }
                    // Creates the parent directories of the target file before the entry is
                    // written under targetPath.
                    targetFile.getParentFile().mkdirs();
                    zipArchive.extractEntry(zipEntry, targetPath);
                }
            }
        } catch (Exception e) {
            result = false;
            callback.onError(e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            result = false;
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
        wl.release();
        return result;
    }

    /**
     * Extracts one named entry into the external cache directory, or into the internal cache when
     * getExternalCacheDir returns null because external storage is unavailable. It returns the
     * absolute path computed for the entry, or null if that path falls outside the directory or
     * any exception occurs.
     */
    public static String extractEntryToCache(String zip, String entryName) {
        File file = null;
        try (ZipArchive zipArchive = new ZipArchive(zip)) {

            File dir = BoxApplication.getInstance().getExternalCacheDir();
            if (dir == null) {
                dir = BoxApplication.getInstance().getCacheDir();
            }
            file = new File(dir, entryName);
            // Rejects entry names such as "../x" that would place the file outside the cache
            // directory.
            if (!isInsideDir(dir, file)) {
                return null;
            }
            zipArchive.extractFile(entryName, dir.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same routing, path check and wake-lock handling as unzipWithListener, but without a
     * callback: failures are only reflected in the false return.
     */
    public static boolean unzipMapped(String zip, HashMap<String, String> dirMappings) {
        PowerManager pm = (PowerManager) BoxApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();
        boolean result = true;
        try (ZipArchive zipArchive = new ZipArchive(zip)) {
            Iterator<ArchiveEntry> iterator = zipArchive.getEntries().iterator();
            while (iterator.hasNext()) {
                ArchiveEntry zipEntry = iterator.next();
                String name = zipEntry.getFileName().replace("\\", File.separator);
                // Only entries under a mapped prefix are extracted, into that prefix's target directory
                Iterator<String> dirs = dirMappings.keySet().iterator();
                String targetPath = null;
                while (dirs.hasNext()) {
                    String prefix = dirs.next();
                    if (name.startsWith(prefix)) {
                        targetPath = dirMappings.get(prefix);
                        break;
                    }
                }
                if (targetPath != null) {
                    File targetFile = new File((targetPath + File.separator + zipEntry.getFileName())
                            .replace("\\", File.separator));
                    File targetDir = new File((targetPath + File.separator).replace("\\", File.separator));
                    if (!isInsideDir(targetDir, targetFile)) {
                        continue;
                    }
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    if (zipEntry.isDirectory()) {
                        targetFile.mkdirs();
                        continue;
                    }
                    targetFile.getParentFile().mkdirs();
                    zipArchive.extractEntry(zipEntry, targetPath);
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        }
        wl.release();
        return result;
    }

}
