package com.ixtatec.assistant.sdk.sandbox;

import com.ixtatec.assistant.sdk.BoxApplication;

import java.io.File;

/**
 * Where the sandbox keeps its files: a folder under the app's files.
 */
public class SandboxPaths {

    public static File getRootDir(String sandboxName) {
        File dir = new File(BoxApplication.getInstance().getFilesDir(), sandboxName);
        dir.mkdirs();
        return dir;
    }
}
