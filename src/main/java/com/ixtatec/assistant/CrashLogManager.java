/*
 * Collects crash logs for sandboxed packages and reports each write's result to listeners. A
 * debugger thread serves the local socket "sandbox_debuggerd". When a known sandbox process
 * reports a crashed thread, it runs native crash handling and calls reportCrash. reportCrashForced
 * throttles per package, then queues a CrashInfo on a worker HandlerThread that is started on
 * demand. The worker dumps recent logcat plus crash details into a per-package folder and quits
 * after five idle seconds. Both threads call sandboxService directly, so setSandboxService is
 * expected before crashes arrive.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.c.client.SandboxClient;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.s.service.CrashObserver;
import com.melvabex.sandbox.s.service.SandboxService;
import com.melvabex.sandbox.utilities.MyLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CrashLogManager {

    /**
     * Invoked on the worker thread after each write attempt, and on the reporting thread when
     * reportCrashForced rejects an empty package name.
     */
    public interface CrashListener {

        /**
         * @param packageName 游戏包名
         * @param status 写入结果 0：写入成功；-1：包名为空；-2：sdcard不可用；-3：collect log失败；-4：create temp file失败
         */
        void onCrashReported(String packageName, int status);
    }

    private static class CrashInfo {
        public int userId;
        public String packageName;
        public String crashDetails;
        public String activityStack;
        public int delayMillis = 0;
        public boolean hasActivity;
    }

    private static CrashLogManager instance;
    private Context context;
    /**
     * Maps a package name to the wall-clock time its last log was saved; reportCrashForced uses it
     * for throttling.
     */
    private Map<String, Long> lastLogTimes;
    /**
     * Throttle window in milliseconds. If a log for a package was saved at t=0, a non-forced
     * report at 9 s is dropped and one at 10 s is queued.
     */
    private static final long CRASH_TIME_INTEVAL = 10*1000;
    private CrashDebuggerThread debuggerThread;
    private SandboxService sandboxService;

    /**
     * Weak references let listeners be garbage-collected, and notifyListeners prunes the cleared
     * ones. Iteration is guarded by synchronizing on this set.
     */
    private Set<WeakReference<CrashListener>> listeners;
    private Handler handler;
    private HandlerThread workerThread;

    /**
     * Runs on the worker thread. Message 1 writes one CrashInfo and notifies listeners; message 2
     * shuts the thread down when no write is pending.
     */
    private class CrashHandler extends Handler {

        public CrashHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int code = writeCrashLog((CrashInfo) msg.obj);
                    notifyListeners(((CrashInfo) msg.obj).packageName, code);
                    // Once no more writes are queued, a single shutdown is scheduled five seconds
                    // later. Removing message 2 first keeps at most one shutdown pending.
                    if (!hasMessages(1)) {
                        removeMessages(2);
                        sendEmptyMessageDelayed(2, 5000);
                    }
                    break;
                case 2:
                    // Sharing the lock with reportCrashForced stops a report from being posted
                    // while the handler is discarded. The hasMessages check keeps the thread alive
                    // for a report queued just before.
                    synchronized (CrashLogManager.class) {
                        if (!hasMessages(1)) {
                            removeMessages(2);
                            workerThread.quit();
                            workerThread = null;
                            handler = null;
                        }
                    }
                    break;
            }
        }
    }

    private CrashLogManager(Context context) {
        this.context = context;
        // Read on the debugger thread, written on the worker thread.
        lastLogTimes = new ConcurrentHashMap<>();
        debuggerThread = new CrashDebuggerThread();
        listeners = new HashSet<>();
        debuggerThread.start();
    }

    public static synchronized CrashLogManager getInstance(Context context) {
        if (instance == null) {
            instance = new CrashLogManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the per-package folder under the app's external "log" files directory; writeCrashLog
     * creates it and stores each log inside it.
     */
    public static File getLogFile(Context context, String packageName) {
        return new File(context.getExternalFilesDir("log"), packageName);
    }

    /**
     * 写游戏crash日志
     * @return 写入结果 0：写入成功；-1：包名为空；-2：sdcard不可用；-3：collect log失败；-4：create temp file失败；
     */
    private int writeCrashLog(CrashInfo crashInfo) {
        // Dumps recent logcat to a temp file, appends the crash block and activity stack, trims
        // the package folder, then renames the temp file into it. Early checks return -1 or -2
        // before any file is touched.
        int rspCode = 0;
        if (TextUtils.isEmpty(crashInfo.packageName)) {
            return -1;
        }
        String storageStatus = Environment.getExternalStorageState();
        if (!storageStatus.equals(Environment.MEDIA_MOUNTED)) {
            return -2;
        }

        File outputDir = getLogFile(context, crashInfo.packageName);
        MyLog.i("crash log path %s", outputDir.getAbsolutePath());
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // The temp file lives in the shared log directory, not the package folder, so it is
        // neither counted nor picked during trimming.
        File tmpOutputFile = createTempLogFile(context);
        if (tmpOutputFile == null || !tmpOutputFile.exists()) {
            return -4;
        }

        boolean hasError = false;
        PrintWriter printWriter = null;
        try {
            // Captured before the optional sleep, so with delayMillis 2000 the printed crash time
            // is about two seconds earlier than the logcat dump.
            long timeStamp = System.currentTimeMillis();
            if (crashInfo.delayMillis > 0) {
                Thread.sleep(crashInfo.delayMillis);
            }
            // Dumps (-d) the last 1000 lines of the main buffer in threadtime format into the temp
            // file. waitFor blocks until logcat exits, so the appends below follow its output.
            Process process = Runtime.getRuntime().exec("logcat -v threadtime -d -b main -t 1000 -f " + tmpOutputFile.getAbsolutePath());
            process.waitFor();

            FileWriter writer = new FileWriter(tmpOutputFile.getAbsolutePath(), true);
            printWriter = new PrintWriter(writer);
            printWriter.write("\n\n--------crash info start-------\n");
            printWriter.write("crash vuid="+crashInfo.userId+"\n");
            printWriter.write("crash did="+sandboxService.getDeviceId()+"\n");
            printWriter.write("crash hasactivity="+crashInfo.hasActivity+"\n");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            printWriter.write("crash time="+dateFormat.format(new Date(timeStamp))+"\n");
            if (crashInfo.crashDetails != null) {
                printWriter.append(crashInfo.crashDetails);
            }
            printWriter.write("--------crash info end-------\n");

            if (crashInfo.activityStack != null) {
                printWriter.write("\n--------activity stack start-------\n");
                printWriter.write(crashInfo.activityStack);
                printWriter.write("--------activity stack end-------\n");
            }

            printWriter.flush();
            printWriter.close();

            // Keep at most five logs: drop the one with the smallest (oldest) name
            File crashLog = null;
            File[] subFiles = outputDir.listFiles();
            // Names written below use the zero-padded log_yyyy-MM-dd_HH:mm:ss.SSS form, so string
            // order is time order. With five logs present, one is removed before the new one is
            // added.
            if(subFiles != null && subFiles.length >= 5) {
                for (File file : subFiles) {
                    if (crashLog == null) {
                        crashLog = file;
                        continue;
                    }
                    if (crashLog.getName().compareTo(file.getName()) > 0) {
                        crashLog = file;
                    }
                }
                if (crashLog != null) {
                    crashLog.delete();
                }
            }

            // Named from the current time, taken after logcat finished, not from timeStamp.
            File log = new File(outputDir, "log_"+(new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS")).format(new Date()));
            if (!log.exists()) {
                log.createNewFile();
            }
            tmpOutputFile.renameTo(log);
            // Recorded only at the end of the write path, so an attempt that fails earlier does
            // not throttle later reports.
            lastLogTimes.put(crashInfo.packageName, System.currentTimeMillis());
            MyLog.i("save log over %s", crashInfo.packageName);

        } catch (Throwable e) {
            e.printStackTrace();
            hasError = true;
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }

        // Any exception from the logcat step through the rename is reported as -3, after the temp
        // file is removed.
        if (hasError) {
            tmpOutputFile.delete();
            rspCode = -3;
        }
        return rspCode;
    }
    private String getActivityStack() {
        if(sandboxService != null) {
            return sandboxService.getActivityStack();
        } else {
            return null;
        }
    }

    /**
     * Runs on the caller's thread. Each live listener gets the package and status code, and
     * cleared references are removed through the iterator.
     */
    private void notifyListeners(String pkg, int status) {
        if (listeners.size() > 0) {
            synchronized (listeners) {
                Iterator<WeakReference<CrashListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    CrashListener crashListener = iterator.next().get();
                    if (crashListener != null) {
                        crashListener.onCrashReported(pkg, status);
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public static File createTempLogFile(Context context) {
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile(".crashlog", "", context.getExternalFilesDir("log"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmpFile;
    }

    /**
     * @param crashDetails 异常信息
     * @param delayMillis 执行延迟时间
     */
    public void reportCrash(int userId, String packageName, String crashDetails, int delayMillis, boolean hasActivity) {
        reportCrashForced(userId, packageName, crashDetails, delayMillis, hasActivity, false);
    }


    /**
     * @param forceCollect 是否忽略时间间隔强制收集日志
     * @param crashDetails 异常信息
     * @param delayMillis 执行延迟时间
     */
    public void reportCrashForced(int userId, String packageName, String crashDetails, int delayMillis, boolean hasActivity, boolean forceCollect) {

        // An empty package name is rejected on the caller's thread: listeners get -1 and nothing
        // is queued. A throttled report, by contrast, is dropped without notifying anyone.
        if (TextUtils.isEmpty(packageName)) {
            notifyListeners(packageName, -1);
            return;
        }

        Long lastTime = lastLogTimes.get(packageName);
        if (!forceCollect && lastTime != null && (System.currentTimeMillis()-lastTime) < CRASH_TIME_INTEVAL) {
            MyLog.i("collection logs in CRASH_TIME_INTEVAL %s", packageName);
            return;
        }

        // Holding the class lock while starting the thread, cancelling shutdown and posting keeps
        // this from racing the handler's idle shutdown.
        synchronized (CrashLogManager.class) {
            if (workerThread == null) {
                workerThread = new HandlerThread("crashthread");
                workerThread.start();
                handler = new CrashHandler(workerThread.getLooper());
            }
            // cancel the pending worker thread shutdown
            handler.removeMessages(2);
            Message message = Message.obtain();

            CrashInfo crashInfo = new CrashInfo();
            crashInfo.userId = userId;
            crashInfo.delayMillis = delayMillis;
            crashInfo.packageName = packageName;
            crashInfo.crashDetails = crashDetails;
            // Read here on the reporting thread, so the stack reflects the moment of the report
            // rather than when the worker runs.
            crashInfo.activityStack = getActivityStack();
            crashInfo.hasActivity = hasActivity;
            message.what = 1;
            message.obj = crashInfo;
            handler.sendMessage(message);
        }
    }

    public void setSandboxService(SandboxService sandboxService) {
        this.sandboxService = sandboxService;
    }

    /**
     * Accepts connections one at a time. Each message is 12 bytes holding three native-order ints:
     * thread id, signal and code. Only a crash whose thread is a live task of a process known to
     * the sandbox service is handed to native code and reported.
     */
    public class CrashDebuggerThread extends Thread {

        private LocalServerSocket serverSocket;
        private boolean running = true;

        public CrashDebuggerThread() {
            setName("sandbox_debuggerd");
        }

        @Override
        public void run() {
            super.run();
            try {
                serverSocket = new LocalServerSocket("sandbox_debuggerd");
            } catch (IOException e) {
                e.printStackTrace();
                running = false;
            }
            while (running) {
                LocalSocket socket = null;
                try {
                    socket = serverSocket.accept();
                    Credentials credentials = socket.getPeerCredentials();
                    byte[] buff = new byte[12];
                    ByteBuffer byteBuffer = ByteBuffer.wrap(buff).order(ByteOrder.nativeOrder());
                    socket.getInputStream().read(buff);
                    int tid = byteBuffer.getInt();
                    int signal = byteBuffer.getInt();
                    int code = byteBuffer.getInt();
                    boolean reported = false;
                    SandboxService.ProcessRecord process = null;

                    // The pid comes from the kernel-supplied peer credentials, not from the
                    // message. For pid 1234 and tid 1240 this checks that /proc/1234/task/1240
                    // exists.
                    String checkPath = String.format(Locale.ENGLISH, "/proc/%d/task/%d", credentials.getPid(), tid);
                    File pidFile = new File(checkPath);
                    if (pidFile.exists()) {
                        process = sandboxService.getProcessRecord(credentials.getPid());
                        if (process != null && process.packageName != null) {
                            reported = NativeUtils.nativePrepareCrashReport(credentials.getPid(), tid);
                        }
                    }

                    try {
                        // Every peer gets one zero byte back, whether reported or not; a failed
                        // write is ignored.
                        socket.getOutputStream().write('\0');
                    } catch (Exception e) { }

                    if(!reported) {
                        socket.close();
                        continue;
                    }

                    socket.close();
                    NativeUtils.nativeCrashReport(credentials.getPid(), tid, signal, code);

                    boolean hasActivity = sandboxService.hasActivity(credentials.getPid());
                    // Sent with no details and no delay. It still passes through the ten-second
                    // throttle, so it may be dropped.
                    reportCrash(process.userId, process.packageName, null, 0, hasActivity);

                    // The crash observer and the plugin crash counter are updated even when
                    // reportCrash was throttled.
                    CrashObserver cb = SandboxService.getCrashObserver();
                    if (cb!= null) {
                        cb.onCrash(process.packageName, hasActivity);
                    }
                    PluginHelper.increaseCrashRecord(SandboxClient.getInstance(), process.packageName);

                    MyLog.e("<AltCrashManager> %s crashed(%s)", process.packageName, hasActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
