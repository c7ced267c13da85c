/*
 * Wraps one open ZipFile for its whole life: entries are listed or looked up as ArchiveEntry
 * wrappers, read through ArchiveEntryStream, and extracted by copying their bytes into files under
 * a target folder. An optional listener hears about each finished extraction, and being Closeable
 * it fits try-with-resources.
 */
package com.ixtatec.assistant;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file read with java.util.zip: its entries, their bytes, and extraction into a folder.
 */
public class ZipArchive implements Closeable {
    private final ZipFile zipFile;
    /**
     * Optional; while null, extractions report to no one.
     */
    private ExtractCallbacks.ExtractListener listener;

    public ZipArchive(String path) throws IOException {
        zipFile = new ZipFile(path);
    }

    public void setListener(ExtractCallbacks.ExtractListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new list on each call, in the order the zip file enumerates its entries.
     */
    public List<ArchiveEntry> getEntries() {
        List<ArchiveEntry> entries = new ArrayList<>();
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            entries.add(new ArchiveEntry(e.nextElement()));
        }
        return entries;
    }

    /** The entry of that name, or null. */
    public ArchiveEntry getEntry(String name) {
        ZipEntry entry = zipFile.getEntry(name);
        return entry == null ? null : new ArchiveEntry(entry);
    }

    /**
     * A null entry, as getEntry gives for a missing name, becomes a FileNotFoundException naming
     * the archive.
     */
    public ArchiveEntryStream getInputStream(ArchiveEntry entry) throws IOException {
        if (entry == null) {
            throw new FileNotFoundException("no such entry in " + zipFile.getName());
        }
        return new ArchiveEntryStream(zipFile.getInputStream(entry.entry));
    }

    /** Writes the entry to destDir/its name, making the folders it needs. */
    public void extractEntry(ArchiveEntry entry, String destDir) throws IOException {
        // The entry's name is taken under destDir: entry "a/b.txt" with destDir "/x" is written to
        // "/x/a/b.txt" after "/x/a" is made.
        File target = new File(destDir, entry.getFileName());
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Both streams close even when reading or writing fails; bytes are copied 8 KB at a time
        // until read returns -1.
        try (InputStream in = getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // Runs only after both streams are closed, so length is the written file's full size.
        if (listener != null) {
            listener.onExtracted(entry.getFileName(), target.getAbsolutePath(), target.length());
        }
    }

    public void extractFile(String name, String destDir) throws IOException {
        ArchiveEntry entry = getEntry(name);
        if (entry == null) {
            throw new FileNotFoundException(name + " not in " + zipFile.getName());
        }
        extractEntry(entry, destDir);
    }

    /** Closes the file, and with it every entry stream still open. */
    @Override
    public void close() throws IOException {
        zipFile.close();
    }
}
