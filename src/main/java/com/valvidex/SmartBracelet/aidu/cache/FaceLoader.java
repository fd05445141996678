/*
 * Loads face images into ImageViews through three tiers: the shared FaceImageCache in memory,
 * files in a public external storage directory, and an HTTP download from the server. displayImage
 * records which id each view should show, then either sets a cached bitmap at once or queues a
 * PhotosLoader on a two-thread pool. That loader reads the disk file or downloads it, decodes a
 * downsampled bitmap, caches it and posts a BitmapDisplayer to the handler. Both runnables check
 * imageViewReused, so a view that was rebound to another id in the meantime keeps its newer image.
 */
package com.valvidex.SmartBracelet.aidu.cache;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceLoader {
	
	public final static int FACE= -1;
	
	public static final int maxCount = 9;
	
	private static FaceLoader faceLoader = new FaceLoader();
	/**
	 * These two worker threads run every disk read and download queued by queuePhoto.
	 */
	private static ExecutorService executorServiceFile = Executors.newFixedThreadPool(2);
	
	private String cacheDir;//获取缓存目录
	private FaceImageCache memoryCache;
	/**
	 * Maps each view to the id it last asked for. Weak keys let views be garbage-collected, and
	 * the synchronized wrapper matters because workers read the map while the caller's thread
	 * writes it.
	 */
	private Map<ImageView, String> imageViews;
	private Handler handler;
	
	public static String getFaceDir(){
		// Returns the icon directory under public external storage, creating it when absent. The
		// path always ends in a separator so callers can append a file name.
		String dir = Environment.getExternalStoragePublicDirectory("/SmartBracelet" +File.separator + "SmartBracelet_Icon/").getPath();
		dir = dir + File.separator;
		File file = new File(dir);
		if (!file.exists()){
			file.mkdirs();
		}
		dir = file.getPath()+File.separator;
		return dir;
	}
	private FaceLoader() {
		cacheDir = FaceLoader.getFaceDir();
		memoryCache = FaceImageCache.getInstance();//图片缓存
		imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());//弱引用,方便被回收
		// The singleton is built in a static initializer, so this handler is bound to the looper
		// of the thread that first loads the class; each BitmapDisplayer runs on that thread.
		handler = new Handler();
	}
	public static FaceLoader getInstance() {
		return faceLoader;
	}
	
	
	public void  displayImage(String faceid, ImageView imageView, int type){
		// The mapping is stored before any lookup, so a load that finishes later for an older id
		// is dropped by imageViewReused.
		imageViews.put(imageView, faceid);//放入收藏盒内的键值对
		Bitmap bitmap = memoryCache.getBitmap(faceid);//获取缓存中的头像
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!TextUtils.isEmpty(faceid) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			queuePhoto(faceid, type, imageView);
		}
	}
	
	public void displayImage(String faceid, ImageView imageView, int type, String imagePath){
		imageViews.put(imageView, faceid);//放入收藏盒内的键值对
		Bitmap bitmap = memoryCache.getBitmap(faceid);//获取缓存中的头像
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The background load is queued even when the file at imagePath decodes below. The
			// view may therefore be set twice, first from that file and then from the loaded
			// bitmap.
			if (!TextUtils.isEmpty(faceid) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				queuePhoto(faceid, type, imageView);
			File cache= new File(imagePath);
			if(cache.exists()){
				bitmap = decodeFile(cache);
			}
			if(bitmap!=null){
				memoryCache.addBitmap(faceid, bitmap);
				imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	
	private void queuePhoto(String faceid, int type, ImageView imageView) {
		PhotoToLoad p = new PhotoToLoad(faceid, type, imageView);
		executorServiceFile.submit(new PhotosLoader(p));
	}
	
	public File getCacheFile(String fileid) {
		File f = new File(cacheDir, fileid);
		return f;
	}
	
	/**
	 * The disk file is tried first, and the network only when that file is missing or cannot be
	 * decoded; the result may be null.
	 */
	private Bitmap getBitmap(String faceid, int type) {
		File f = getCacheFile(faceid);//获取缓存文件
		Bitmap b = decodeFile(f);// 先从文件缓存中查找是否有
		if (b != null) {
			return b;
		}
		b = downloadImage(faceid, type);//下载头像
		return b;
	}
	
	private Bitmap downloadImage(String faceid, int type) {//下载头像
		Bitmap bitmap = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		File f = getCacheFile(faceid);//获取缓存的文件头像
		// The download is written to a .tmp file and renamed only after a complete copy, so the
		// file named by the id is created only from a finished copy.
		File tmpFile = getCacheFile(faceid + ".tmp");
		if (tmpFile.exists()) {//判断临时文件是否存在
			tmpFile.delete();//删除该文件
		}
		try {
			String urlString = Constant.SERVER + "/spk-server/file/get/" + faceid;
			URL imageUrl = new URL(urlString);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(10000);//设置10秒的响应时间
			conn.setReadTimeout(20000);//设置20秒的读取时间
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200 returns null, with no file written.
			if (conn.getResponseCode() == 200) {
				os = new FileOutputStream(tmpFile);//缓存到空文件
				IOUtils.copy(conn.getInputStream(), os);
				os.close();
				os = null;
				conn.disconnect();
				tmpFile.renameTo(f);/*重命名缓存文件，将临时文件的名字
				改为开始是本来png缓存文件的名字，达到命名文件的目的*/
				bitmap = decodeFile(f);//经过文件的缓存，转化为Bitmap
			}
		} catch (Throwable ex) {
			// On any failure the stream is closed and the final cache file deleted. An
			// OutOfMemoryError also empties the memory cache to free heap.
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (Exception e) {
				}
			}
			f.delete();//上述出错，缓存文件删除，表示未缓存成功呗
			ex.printStackTrace();
			if (ex instanceof OutOfMemoryError)
				memoryCache.evictAll();
		}
		return bitmap;
	}
	//decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f) {
		try {
			//decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);//没有加载图片
			stream1.close();
			//find the correct scale value , it should be the power of 2
			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			// Both sides are halved, doubling scale each time, for as long as each half stays at
			// least 70. Example: 500x300 gives 250x150 (scale 2), then 125x75 (scale 4); 62 is
			// under 70, so it stops at scale 4.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// decode with inSampleSize 
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A fresh stream is needed because the bounds pass consumed the first one.
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bmp = BitmapFactory.decodeStream(stream2, null, o2);//作用域限制下的拿到图片的过程。
			stream2.close();
			return bmp;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the file is missing or unreadable. A missing file is the normal case before
		// a download, so it is not logged.
		return null;
	}
	
	/**
	 * Returns true when the view now maps to a different id or to none, which means this load is
	 * stale and must not set the view.
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = imageViews.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.mediaid))
			return true;
		return false;
	}
	
	//weak_hashmap自身已经存在了相应的清理机制
	public void clearCache() {
		memoryCache.evictAll();
	}
	
	public void clearImageViewCache() {
		imageViews.clear();
	}
	
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;
		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}
		public void run() {
			// Checked again on the handler thread because the view may have been rebound after the
			// worker finished.
			if (imageViewReused(photoToLoad))
				return;
			if (bitmap != null)
				photoToLoad.imageView.setImageBitmap(bitmap);	
		}
	}
	
	
	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}
		@Override
		public void run() {
			try {
				// Checked before the disk and network work, so stale requests do none of it.
				if (imageViewReused(photoToLoad))
					return;
				Bitmap bmp = getBitmap(photoToLoad.mediaid, photoToLoad.type);
				// addBitmap ignores null, so a failed load caches nothing.
				memoryCache.addBitmap(photoToLoad.mediaid, bmp);
				BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
				handler.post(bd);
			} catch (Throwable th) {
				// Errors are only printed; the view keeps whatever image it already had.
				th.printStackTrace();
			}
		}
	}
	
	private class PhotoGroupChatToLoad extends PhotoToLoad {
		public List<String> participants;
		public PhotoGroupChatToLoad(List<String> participants, int type, ImageView imageView, String sessionid) {
			super(sessionid, type, imageView);
			this.participants = participants;
		}
	}
	
	private class PhotoToLoad {
		public String mediaid;
		public ImageView imageView;
		public int type;
		public PhotoToLoad(String muserid, int type, ImageView i) {
			mediaid = muserid;
			imageView = i;
			this.type = type;
		}
	}
}
