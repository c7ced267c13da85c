package com.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.DownloadTaskRepository;
import com.ixtatec.assistant.Waits;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Observer;
import java.util.Random;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final byte[] data = new byte[200000];
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final Observer none = (o, arg) -> { };

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(data);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/empty")) {
                    return new MockResponse();
                }
                int from = Integer.parseInt(request.getHeader("Range").replaceAll("\\D", ""));
                return new MockResponse().setResponseCode(from == 0 ? 200 : 206)
                        .setBody(new Buffer().write(Arrays.copyOfRange(data, from, data.length)));
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private DownloadTaskInfo info(long downloadId, String path, File file) {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.setDownloadId(downloadId);
        info.setType(2);
        info.setUrl(server.url(path).toString());
        info.setFilePath(file.getPath());
        return info;
    }

    private static void await(DownloadTask task) throws InterruptedException {
        Waits.await(() -> task.status >= 4 && !task.isRunning());
    }

    @Test
    public void downloadsWholeFile() throws Exception {
        File file = new File(context.getFilesDir(), "whole.bin");
        DownloadTask task = DownloadController.getInstance().startTask(context, info(1, "/f", file), none);
        await(task);
        assertEquals(5, task.status);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        DownloadTaskInfo saved = DownloadTaskRepository.queryTask(context, 1);
        assertEquals(5, saved.getStatus());
        assertEquals(data.length, saved.getSize());
    }

    @Test
    public void pausedDownloadResumesFromSavedOffset() throws Exception {
        File file = new File(context.getFilesDir(), "resumed.bin");
        Observer pauseAfterFirstChunk = (o, arg) -> {
            if ((Integer) arg == 3) {
                ((DownloadTask) o).pause();
            }
        };
        DownloadTask first = new DownloadTask(context, info(2, "/f", file), pauseAfterFirstChunk);
        first.start();
        await(first);
        DownloadTaskInfo saved = DownloadTaskRepository.queryTask(context, 2);
        assertEquals(4, saved.getStatus());
        assertTrue(saved.getDownloadSize() > 0 && saved.getDownloadSize() < data.length);

        // A new task for the same download id takes the saved row, as after a restart.
        DownloadTaskInfo again = new DownloadTaskInfo();
        again.setDownloadId(2);
        DownloadTask second = new DownloadTask(context, again, none);
        second.start();
        await(second);
        assertEquals(5, second.status);
        server.takeRequest();
        assertEquals("bytes=" + saved.getDownloadSize() + "-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void emptyAnswerFailsWithCode3() throws Exception {
        DownloadTask task = new DownloadTask(context, info(3, "/empty", new File(context.getFilesDir(), "e")), none);
        task.start();
        await(task);
        assertEquals(7, task.status);
        assertEquals(3, task.errorCode);
        assertEquals(7, DownloadTaskRepository.queryTask(context, 3).getStatus());
    }
}
