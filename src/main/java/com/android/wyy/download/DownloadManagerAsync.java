/*
 * Downloads a URL on a new background thread and reports progress through an Android Handler, so
 * listeners run on the thread that built this object. One download overload streams to a file with
 * whole-percent updates; the other reads the body as UTF-8 text. Each run posts a connect event,
 * then either completion (file path or text) or an error carrying the exception; a null listener
 * drops its event.
 */
package com.android.wyy.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class DownloadManagerAsync {
	private static final int FILE_DOWNLOAD_ERROR = -1;
	private static final int FILE_DOWNLOAD_CONNECT = 0;
	private static final int FILE_DOWNLOAD_UPDATE = 1;
	private static final int FILE_DOWNLOAD_COMPLETE = 2;

	EventHandler mHandler = null;
	private OnDownloadCompleteListener mOnDownloadCompleteListener;
	private OnDownloadErrorListener mOnDownloadErrorListener;
	private OnDownloadConnectListener mOnDownloadConnectListener;
	private OnDownloadUpdateListener mOnDownloadUpdateListener;

	public DownloadManagerAsync() {
		// A no-argument Handler binds to the constructing thread's Looper, so build this on a
		// thread that has one.
		mHandler = new EventHandler(this);
	}

	/**
	 * Returns at once; results come only through listeners. An existing file at savePath is
	 * deleted first.
	 */
	public void download(final String url, final String savePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					sendMessage(FILE_DOWNLOAD_CONNECT);
					URL sourceUrl = new URL(url);
					URLConnection conn = sourceUrl.openConnection();
					conn.connect();
					inputStream = conn.getInputStream();
					int fileSize = conn.getContentLength();
					// getContentLength returns -1 when the length is unknown; that, or zero,
					// aborts, since the loop and percentages need the total.
					if (fileSize <= 0)
						throw new RuntimeException("1无法获知文件大小 ");
					File savefile = new File(savePath);
					if (savefile.exists()) {
						savefile.delete();
					}
					savefile.createNewFile();
					outputStream = new FileOutputStream(savePath, true);
					byte[] buffer = new byte[1024];
					int readCount = 0;
					int prevPercent = 0;
					int percent = 0;
					while (readCount < fileSize) {
						int readNum = inputStream.read(buffer);
						if (readNum > -1) {
							outputStream.write(buffer, 0, readNum);
							readCount += readNum;
							// long math keeps readCount*100 from overflowing int past about 21 MB;
							// 5,120 of 10,240 bytes gives 50.
							percent = (int) ((long) readCount * 100 / fileSize);
							// Only increases are posted, so at most about 100 updates go out
							// however many 1 KB reads there are.
							if (percent > prevPercent) {
								if (percent == 99)
									System.out.println("asdfasdf");
								// arg2 carries the byte count, but only arg1 reaches the listener.
								sendMessage(FILE_DOWNLOAD_UPDATE, percent, readCount);
								prevPercent = percent;
							}
						} else {
							// stream ended before the announced length was read
							inputStream.close();
							outputStream.close();
							throw new IOException("unexpected end of stream");
						}
					}
					inputStream.close();
					outputStream.close();
					sendMessage(FILE_DOWNLOAD_COMPLETE, savePath);
				} catch (Exception localException) {
					// Every failure, including the size check and a short stream, lands here; a
					// partial file stays on disk.
					sendMessage(FILE_DOWNLOAD_ERROR, localException);
					Log.e("MyError", localException.toString());
				} finally {
					// closeQuietly skips nulls and swallows IOException, so this runs whether or
					// not the streams were opened.
					closeQuietly(inputStream);
					closeQuietly(outputStream);
				}
			}
		}).start();
	}

	/**
	 * readLine strips line endings and lines are joined with no separator, so a body of two lines
	 * a and b arrives as "ab".
	 */
	public void download(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BufferedReader reader = null;
				try {
					sendMessage(FILE_DOWNLOAD_CONNECT);
					URL sourceUrl = new URL(url);
					URLConnection conn = sourceUrl.openConnection();
					conn.setConnectTimeout(3000);
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuffer content = new StringBuffer();
					String line = null;
					while ((line = reader.readLine()) != null) {
						content.append(line);
					}
					reader.close();
					sendMessage(FILE_DOWNLOAD_COMPLETE, content.toString());
				} catch (Exception localException) {
					sendMessage(FILE_DOWNLOAD_ERROR, localException);
					Log.e("MyError", localException.toString());
				} finally {
					closeQuietly(reader);
				}
			}
		}).start();
	}

	/**
	 * obtainMessage reuses a pooled Message targeted at mHandler; handleMessage then runs it on
	 * the Handler's thread.
	 */
	private void sendMessage(int what, Object obj) {
		Message msg = mHandler.obtainMessage(what, obj);
		mHandler.sendMessage(msg);
	}

	private void sendMessage(int what) {
		Message msg = mHandler.obtainMessage(what);
		mHandler.sendMessage(msg);
	}

	private void sendMessage(int what, int arg1, int arg2) {
		Message msg = mHandler.obtainMessage(what, arg1, arg2);
		mHandler.sendMessage(msg);
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	public void setOnDownloadConnectListener(OnDownloadConnectListener l) {
		mOnDownloadConnectListener = l;
	}

	public void setOnDownloadUpdateListener(OnDownloadUpdateListener l) {
		mOnDownloadUpdateListener = l;
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener l) {
		mOnDownloadCompleteListener = l;
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener l) {
		mOnDownloadErrorListener = l;
	}

	/**
	 * Being an inner class, it reads the listener fields when the message is handled, not when it
	 * was posted.
	 */
	@SuppressLint("HandlerLeak")
	private class EventHandler extends Handler {
		private DownloadManagerAsync mManager;

		public EventHandler(DownloadManagerAsync manager) {
			mManager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILE_DOWNLOAD_ERROR:
				// The cast holds because both catch blocks post the caught Exception as msg.obj.
				if (mOnDownloadErrorListener != null)
					mOnDownloadErrorListener.onDownloadError(mManager, (Exception) msg.obj);
				break;
			case FILE_DOWNLOAD_CONNECT:
				if (mOnDownloadConnectListener != null)
					mOnDownloadConnectListener.onDownloadConnect(mManager);
				break;
			case FILE_DOWNLOAD_UPDATE:
				if (mOnDownloadUpdateListener != null)
					mOnDownloadUpdateListener.onDownloadUpdate(mManager, msg.arg1);
				break;
			case FILE_DOWNLOAD_COMPLETE:
				if (mOnDownloadCompleteListener != null)
					mOnDownloadCompleteListener.onDownloadComplete(mManager, msg.obj);
				break;
			}
		}
	}

	public interface OnDownloadConnectListener {
		void onDownloadConnect(DownloadManagerAsync manager);
	}

	public interface OnDownloadUpdateListener {
		void onDownloadUpdate(DownloadManagerAsync manager, int percent);
	}

	public interface OnDownloadCompleteListener {
		void onDownloadComplete(DownloadManagerAsync manager, Object obj);
	}

	public interface OnDownloadErrorListener {
		void onDownloadError(DownloadManagerAsync manager, Exception ex);
	}
}
