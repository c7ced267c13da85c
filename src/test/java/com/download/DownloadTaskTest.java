package com.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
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
                if (request.getPath().equals("/missing")) {
                    return new MockResponse().setResponseCode(404).setBody("no such file");
                }
                int from = request.getPath().equals("/norange") ? 0
                        : Integer.parseInt(request.getHeader("Range").replaceAll("\\D", ""));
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

    /** Pauses the download of that path after its first chunk and answers its saved row. */
    private DownloadTaskInfo pauseAfterFirstChunk(long downloadId, String path, File file) throws Exception {
        Observer pauseAfterFirstChunk = (o, arg) -> {
            if ((Integer) arg == 3) {
                ((DownloadTask) o).pause();
            }
        };
        DownloadTask first = new DownloadTask(context, info(downloadId, path, file), pauseAfterFirstChunk);
        first.start();
        await(first);
        DownloadTaskInfo saved = DownloadTaskRepository.queryTask(context, downloadId);
        assertEquals(4, saved.getStatus());
        assertTrue(saved.getDownloadSize() > 0 && saved.getDownloadSize() < data.length);
        return saved;
    }

    /** A new task for the same download id takes the saved row, as after a restart. */
    private DownloadTask resume(long downloadId) throws Exception {
        DownloadTaskInfo again = new DownloadTaskInfo();
        again.setDownloadId(downloadId);
        DownloadTask task = new DownloadTask(context, again, none);
        task.start();
        await(task);
        return task;
    }

    @Test
    public void pausedDownloadResumesFromSavedOffset() throws Exception {
        File file = new File(context.getFilesDir(), "resumed.bin");
        DownloadTaskInfo saved = pauseAfterFirstChunk(2, "/f", file);
        assertEquals(5, resume(2).status);
        server.takeRequest();
        assertEquals("bytes=" + saved.getDownloadSize() + "-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    /** A server that ignores the range sends the whole file again, which is written from byte 0. */
    @Test
    public void resumeAnsweredWithTheWholeFileRewritesIt() throws Exception {
        File file = new File(context.getFilesDir(), "norange.bin");
        pauseAfterFirstChunk(4, "/norange", file);
        assertEquals(5, resume(4).status);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    /** All bytes saved but not yet marked complete: it completes without asking the server. */
    @Test
    public void taskWithAllBytesSavedCompletesWithoutARequest() throws Exception {
        File file = new File(context.getFilesDir(), "done.bin");
        Files.write(file.toPath(), data);
        DownloadTaskRepository.insertTask(context, 5, 2, "Done", server.url("/f").toString(), file.getPath(), null);
        ContentValues cv = new ContentValues();
        cv.put("size", data.length);
        cv.put("download_size", data.length);
        DownloadTaskRepository.updateTask(context, 5, cv);
        DownloadTask task = resume(5);
        assertEquals(5, task.status);
        assertEquals(5, DownloadTaskRepository.queryTask(context, 5).getStatus());
        assertEquals(0, server.getRequestCount());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void emptyAnswerFailsWithCode3AndErrorStatusWithCode14() throws Exception {
        DownloadTask task = new DownloadTask(context, info(3, "/empty", new File(context.getFilesDir(), "e")), none);
        task.start();
        await(task);
        assertEquals(7, task.status);
        assertEquals(3, task.errorCode);
        assertEquals(7, DownloadTaskRepository.queryTask(context, 3).getStatus());

        File missing = new File(context.getFilesDir(), "missing.bin");
        task = new DownloadTask(context, info(6, "/missing", missing), none);
        task.start();
        await(task);
        assertEquals(7, task.status);
        assertEquals(14, task.errorCode);
        assertEquals(7, DownloadTaskRepository.queryTask(context, 6).getStatus());
        assertFalse(missing.exists());
    }
}
