package com.ixtatec.assistant;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The bytes of one {@link ArchiveEntry}, uncompressed.
 */
public class ArchiveEntryStream extends FilterInputStream {

    ArchiveEntryStream(InputStream in) {
        super(in);
    }
}
