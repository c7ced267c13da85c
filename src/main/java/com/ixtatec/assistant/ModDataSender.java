package com.ixtatec.assistant;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.sandbox.SandboxPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Hands the mods' {"function":[...],"trial":...} to the game's mod plugin: it writes the text to the
 * file the plugin reads in the sandbox's folder, replacing what was there.
 */
public class ModDataSender {
    public static final String FILE_NAME = "mod_function.json";

    public static void send(String json) {
        File file = new File(SandboxPaths.getRootDir(BoxApplication.getInstance().getSandboxName()), FILE_NAME);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("ModDataSender", file + ": " + e.getMessage());
        }
    }
}
