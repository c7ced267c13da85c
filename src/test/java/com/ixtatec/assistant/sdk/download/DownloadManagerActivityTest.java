/*
 * Checks the download manager screen against tasks written straight into DownloadTaskRepository.
 * Of the three tasks inserted, the list shows two. A confirmed long press removes a row together
 * with its repository entry, its file and its DownloadHelper record. A mod's row also removes the
 * plugin directory under the sandbox root, found through the game and plugin packages named in the
 * task's JSON extra.
 */
package com.ixtatec.assistant.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.DownloadHelper;
import com.ixtatec.assistant.DownloadTaskRepository;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.sandbox.SandboxPaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @Test
    public void listsTasksAndConfirmedLongPressRemovesOneWithItsFileAndAModWithItsPlugin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File modFile = new File(context.getFilesDir(), "mod.bin");
        File gameFile = new File(context.getFilesDir(), "game.apk");
        // Both files must exist so that their deletion can be observed; because of the &&, the
        // game file is not created when creating the mod file fails.
        assertTrue(modFile.createNewFile() && gameFile.createNewFile());
        // Sandbox root, then game package, then plugin package: the same names the mod task's JSON
        // extra carries.
        File plugin = new File(new File(SandboxPaths.getRootDir("sandbox"), "com.game"), "com.plugin");
        assertTrue(plugin.mkdirs());
        DownloadTaskRepository.insertTask(context, 11, 2, "Mod", "http://h/m", modFile.getPath(),
                "{\"gamePkgName\":\"com.game\",\"pluginPkgName\":\"com.plugin\"}");
        DownloadTaskRepository.insertTask(context, 12, 102, "Game", "http://h/g", gameFile.getPath(), null);
        DownloadTaskRepository.insertTask(context, 13, 1, "Plugin", "http://h/p", null, null);
        // Links the game package to task 12, so that the hasTask check below has a record to see
        // removed.
        DownloadHelper.saveDownloadTask(context, "com.game", 12);

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.lvId_download);
        // Three tasks were inserted and two rows are listed: task 13 is not among them.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Game", ((DownloadTaskInfo) list.getAdapter().getItem(1)).getTitle());

        // The listener is called directly, with no row view; position 1 is the Game row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();

        assertEquals(1, list.getAdapter().getCount());
        assertNull(DownloadTaskRepository.queryTask(context, 12));
        assertFalse(gameFile.exists());
        // Removing the game row leaves the mod's file and the plugin directory alone.
        assertTrue(modFile.exists());
        assertFalse(DownloadHelper.hasTask(context, 12));
        assertTrue(plugin.exists());

        // A mod's row takes its plugin with it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.tv_ok).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(modFile.exists());
        assertFalse(plugin.exists());
    }
}
