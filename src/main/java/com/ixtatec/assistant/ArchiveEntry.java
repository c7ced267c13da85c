/*
 * Read-only view over a ZipEntry, exposing its name, size and directory flag.
 */
package com.ixtatec.assistant;

import java.util.zip.ZipEntry;

/**
 * An entry of a {@link ZipArchive}.
 */
public class ArchiveEntry {
    final ZipEntry entry;

    ArchiveEntry(ZipEntry entry) {
        this.entry = entry;
    }

    public String getFileName() {
        return entry.getName();
    }

    public long getSize() {
        // ZipEntry reports -1 when the size is not known.
        return entry.getSize();
    }

    public boolean isDirectory() {
        return entry.isDirectory();
    }
}
