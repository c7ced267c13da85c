/*
 * Downloads one URL into savePath, resuming from downloadedSize with an HTTP Range request, and
 * reports each change to observers. run() sets state 1, copies the body in chunks of at most 32768
 * bytes and saves download_size through DownloadDao after each chunk; when it finishes still in
 * state 1 it calls onComplete() (state 3). pause() (state 2) and handleError() (state 5) change
 * the shared volatile state that the copy loop checks, so either can stop a running copy. The
 * static executor runs at most one task at a time.
 */
package com.download.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import com.ixtatec.assistant.DownloadDao;
import com.ixtatec.assistant.DownloadErrors;
import com.melvabex.sandbox.util.FileUtils;
import com.ixtatec.assistant.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;

/**
 * 
 * 某一个下载任务
 */
public class DownloadTask extends Observable implements Runnable{
    
	private Context context;
	private String tag;
    /**
     * Set by pause() and read by run() on different threads, hence volatile; values used here are
     * 1 running, 2 paused, 3 complete, 5 error.
     */
    public volatile int state;//此任务状态
    /**
     * When not positive, run() fills it from the response's Content-Length and stores it as
     * "size".
     */
    public int totalSize;//总大小
    /**
     * Also the offset for the Range header and for seek, so it must equal the bytes already in
     * savePath.
     */
    public volatile int downloadedSize;//已下载
    
    public String savePath;//保存路径
    public String url;//下载路径
    public int errorCode;//错误码
    public String errorMessage;//错误消息
    public long launchTime;
    public long startTime;
    

    //初始化自定义线程池
    public final static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS , new LinkedBlockingQueue<Runnable>());

    /**
     * 处理下载错误
     * @param code
     */
	private void handleError(int code) {
		// Code 1 keeps the database row and partial file; every code other than 1 and 5 deletes
		// both, so a retry starts from zero.
		Log.i(tag, "errorCode:"+code);
		state = 5;
		errorCode = code;
		// code must be a valid index into errorMessages, otherwise this throws
		// ArrayIndexOutOfBoundsException.
		errorMessage = DownloadErrors.errorMessages[code];
		
		if (errorCode == 5) {
			pause();
		} else if (errorCode != 1) {
			DownloadDao.deleteByUrl(context, url);
			FileUtils.deleteFile(savePath);
		}
		notifyChanged();
	}

    private void notifyChanged() {
        // Observable.notifyObservers does nothing unless the changed flag is set first.
        this.setChanged();
        notifyObservers();
    }

    @Override
    public void run() {
		// 已暂停或出错则不执行
		if (state == 2 
				|| state >= 5) {
			return;
		}
		state = 1;
		DownloadDao.updateStatus(context, url, 1);

		ContentValues values;
		BufferedInputStream in = null;
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			URL parsedUrl = new URL(url);
			if (launchTime == 0) {
				launchTime = System.currentTimeMillis();
			}
			Log.i(tag, "urn launch time:" + launchTime);

			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();

			// A proxy is used only off Wi-Fi and when its host has more than one character after
			// trimming; if opening through it throws, a direct connection is used.
			boolean isProxyActive = !NetworkUtils.isWifiConnected(context)
					&& proxyHost != null && proxyHost.trim().length() > 1;

			if (isProxyActive) {
				try {
					InetSocketAddress sa = new InetSocketAddress(proxyHost,
							proxyPort);
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
					conn = (HttpURLConnection) parsedUrl.openConnection(proxy);
				} catch (Exception e) {
					conn = (HttpURLConnection) parsedUrl.openConnection();
				}
			} else {
				conn = (HttpURLConnection) parsedUrl.openConnection();
			}

			// 允许重定向
			conn.setInstanceFollowRedirects(true);
			// 无gzip
			conn.setRequestProperty("Accept-Encoding", "identity");
			// 续传
			if (totalSize <= downloadedSize && totalSize != -1) {
				// Example: totalSize 1000 and downloadedSize 1000 completes without a request;
				// totalSize -1 always goes on to request.
				onComplete();
				return;
			} else {
				// "bytes=N-" asks for everything from offset N, e.g. "bytes=4096-" after 4096
				// saved bytes.
				conn.setRequestProperty("Range", "bytes=" + downloadedSize
						+ "-");
			}

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// 链接
			conn.connect();

			int responseCode = conn.getResponseCode();

			if (responseCode != HttpURLConnection.HTTP_PARTIAL
					&& responseCode != HttpURLConnection.HTTP_OK) {
				handleError(5);
				return;
			}
			// A server that ignores the range answers 200 with the whole file, which is written
			// again from byte 0.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				downloadedSize = 0;
			}

			// For a 206 reply this counts only the remaining bytes, not the whole file.
			int size = conn.getContentLength();
			// Covers -1, returned when the length header is absent.
			if (size < 1) {
				handleError(4);
				return;
			}

			if (totalSize <= 0) {
				totalSize = size;
				values = new ContentValues();
				values.put("size", totalSize);
				DownloadDao.updateValues(context, url, values);
			}

			if(startTime==0){
				startTime = System.currentTimeMillis();
			}
			
			Log.i(tag, "urn start time:" + launchTime);

			out = new RandomAccessFile(savePath, "rw");
			try {
				// Writing starts at the bytes already saved (0 for a whole-file answer), so resumed
				// data lands after them.
				out.seek(downloadedSize);
			} catch (IOException ex) {
				ex.printStackTrace();
				handleError(9);
				return;
			}
			in = new BufferedInputStream(conn.getInputStream(),
					32768);

			// pause() (state 2) or an error (state 5) stops the loop after the current chunk.
			while (state == 1 && downloadedSize < totalSize) {
				byte[] bytes;
				// Example: totalSize 100000, downloadedSize 90000 gives a 10000-byte buffer, so a
				// read never goes past totalSize.
				final int left = totalSize - downloadedSize;
				if (left > 32768) {
					bytes = new byte[32768];
				} else if (left > 0) {
					bytes = new byte[left];
				} else {
					bytes = new byte[32768];
				}
				int count = in.read(bytes);
				// End of stream before totalSize leaves the loop, and with state still 1
				// onComplete() runs below.
				if (count == -1) {
					break;
				}
				// Write proceeding data to file
				try {
					out.write(bytes, 0, count);
				} catch (Exception ex) {
					ex.printStackTrace();
					handleError(10);
					return;
				}
				// 更新已下载字节
				downloadedSize += count;

				// Progress is stored per chunk, so at most one chunk of 32768 bytes goes
				// unrecorded.
				values = new ContentValues();
				values.put("download_size", downloadedSize);
				DownloadDao.updateValues(context, url, values);
				notifyChanged();
			}
			// 读完或已达总大小
			if (out != null) {
				out.close();
				// Set to null so the finally block does not close it again.
				out = null;
			}
			// A paused task keeps its state.
			if (state == 1) {
				onComplete();
			}
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			handleError(0);
		} catch (ZipException ex) {
			ex.printStackTrace();
			handleError(6);
		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			handleError(5);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			handleError(8);
		} catch (IOException ex) {
			// Only IOExceptions not matched above reach here; the four subclasses caught earlier
			// must stay before this catch.
			ex.printStackTrace();
			handleError(7);
		} catch (Exception ex) {
			ex.printStackTrace();
			handleError(5);
		} finally {
			// Runs on every return path too; each close failure is swallowed so the remaining
			// resources are still released.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
    }
    
    /**
     * 下载完成
     */
    void onComplete() {
    	Log.i(tag, "STATUS_COMPLETE");
		state = 3;
		// 完成更新状态
		DownloadDao.updateStatus(context, url, 3);
		// 通信
		notifyChanged();
	}

    /**
     * 暂停下载
     */
	public void pause() {
		Log.i(tag, "pause url:" + url);
		// An error state is kept rather than replaced by paused.
		if (state == 5) {
			return;
		}
		state = 2;
		notifyChanged();
		// 移除该线程
		executor.remove(this);
		DownloadDao.updateStatus(context, url, 2);
	}

}
