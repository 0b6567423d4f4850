/*
 * Downloads one image per task on a background thread and hands it to a NetworkImageView on the UI
 * thread. Tasks are created through startImgLoad; doInBackground fetches the stored url, and
 * onPostExecute either saves the result through saveImgLoadResp or asks the view to show its error
 * image. fetchImage returns null for bodies over 80 KB, images over 400 px in either dimension,
 * and any failure.
 */
package com.android.wyy.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

/**
 *	图片加载任务
 */
public class ImgLoadTask extends AsyncTask<String, Integer, Bitmap> {

	/**
	 * Held weakly so a pending download does not keep the view alive; a view collected before
	 * completion is skipped.
	 */
	private WeakReference<NetworkImageView> weakView = null;
	
	private String url;
	
	private String imageName;
		
	private ImgLoadTask(NetworkImageView niView, String url, String imageName) {
		this.weakView = new WeakReference<NetworkImageView>(niView);
		this.url = url;
		this.imageName = imageName;
	}
	
	//启动图片获取
	public static void startImgLoad(NetworkImageView niView, String url, String imageName) {
		new ImgLoadTask(niView, url,imageName).execute();
	}
	

	@Override
	protected Bitmap doInBackground(String... params) {
		Log.d("ImgLoadTask.doInBackground","start---,imageName="+imageName);
		new ReentrantLock();
		// The execute varargs are not read; the url comes from the constructor.
		return this.fetchImage(url);
	}

	@Override
	protected void onProgressUpdate(Integer... value) {

	}

	@Override
	protected void onPostExecute(Bitmap resp) {
		if (resp == null) {
			NetworkImageView x = this.weakView.get();
			if (x != null) {
				x.setErrorImage();
			}
		}
		else {
			Log.d("ImgLoadTask.onPostExecute","...end,imageName="+imageName);			
			NetworkImageView x = this.weakView.get();
			if (x != null) {
				x.saveImgLoadResp(url,new ImgLoadResp(resp));
			}
		}
	}
	
	private Bitmap fetchImage(String urlstr){
		Bitmap bitmap = null;
		HttpURLConnection c = null;
		try{
			Log.d("img_url:",urlstr);
			URL url = new URL(urlstr);
			c = (HttpURLConnection)url.openConnection();
			c.setDoInput(true);
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			c.connect();
			// getContentLength returns -1 when the length is unknown, which passes this check, so
			// the read loop below enforces the same 80 KB limit.
			int len=c.getContentLength();
			//TODO 这里长度有时获取不到、不太准
			if(len > 80 * 1024){
				Log.d(TAG, "image is too large:"+(len/1024)+"k,max=80k");
				return bitmap;
			}
			InputStream is = c.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n=0;
			// Reads until -1, stopping early once the body passes the 80k cap.
			for(; (n=is.read(buf)) >= 0 ; ) {
				baos.write(buf,0,n);
				if(baos.size() > 80 * 1024){
					Log.d(TAG, "image is too large:>"+(baos.size()/1024)+"k,max=80k");
					is.close();
					return bitmap;
				}
			}
			is.close();
			 BitmapFactory.Options opt=  new BitmapFactory.Options();
			 // Decoding bounds reads only width and height without allocating pixels, so oversized
			 // images are dropped before a full decode; a 500x300 image is rejected because its
			 // width exceeds 400.
			 opt.inJustDecodeBounds=true;
			 BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()),null,opt);
			if(opt.outWidth > 400 || 
					opt.outHeight > 400){
				Log.d(TAG, "image is too big:[width,height]=["+opt.outWidth+","+opt.outHeight+"],max=[400,400]");
				return bitmap;
			}
			
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
			
		}
		catch(Exception ex){
			// Any failure, such as a bad URL or a timeout, is logged and leaves bitmap null; the
			// finally block disconnects in every case.
			Log.d(TAG, "[Error] URL: "+urlstr, ex);
		}
		finally{
			if(c != null){
				c.disconnect();
			}
			Log.d(TAG, "...end,fetchImage");
		}
		return bitmap;		
	}
	
	private final static String TAG = "ImgLoadTask";
}
