package com.ixtatec.assistant.sdk.sandbox;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.melvabex.sandbox.util.FileUtils;

import java.io.File;

/**
 * The plugins a game keeps in the sandbox: each in its own folder under the game's folder.
 */
public class SandboxPluginHelper {

    public static void deletePlugin(String gamePkgName, String pluginPkgName) {
        File gameDir = new File(SandboxPaths.getRootDir(BoxApplication.getInstance().getSandboxName()), gamePkgName);
        FileUtils.deleteFile(new File(gameDir, pluginPkgName).getPath());
    }
}
