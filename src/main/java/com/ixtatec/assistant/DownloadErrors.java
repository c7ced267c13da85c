/*
 * Holds a fixed table of download error message strings.
 */
package com.ixtatec.assistant;

public class DownloadErrors {
    public static final String[] errorMessages;

    static {
        // Fourteen entries, indexed 0 to 13, with UnknownError last.
        errorMessages = new String[] {"InvalidDownloadUrl", "InsertAppIntoDatabaseError", "CreateDirectoryError", "AppUpgradError", "EmptyAppTargetOnServer", "NetWorkError", "ZipExcetption", "FileException", "file not found", "file seek fail", "file write fail, sdcard is fill", "HasNoSdcard", "InvalidMimetyp", "UnknownError"};
    }
}
