package com.ixtatec.assistant;

/**
 * What a {@link ZipArchive} reports while it extracts.
 */
public class ExtractCallbacks {

    public interface ExtractListener {
        /** An entry was written to {@code path}. */
        void onExtracted(String fileName, String path, long size);

        void onError(String message);
    }
}
