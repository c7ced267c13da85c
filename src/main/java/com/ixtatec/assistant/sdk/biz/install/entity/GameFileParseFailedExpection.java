package com.ixtatec.assistant.sdk.biz.install.entity;

/**
 * A file that is neither a game package nor an APK.
 */
public class GameFileParseFailedExpection extends Exception {

    public GameFileParseFailedExpection(String message) {
        super(message);
    }
}
