/*
 * Holds decoded face bitmaps in one process-wide LRU cache. Its budget and its entry sizes are
 * both counted in kilobytes, so the least recently used bitmaps are evicted once the total passes
 * a tenth of the heap limit. FaceLoader reads from it and fills it.
 */
package com.valvidex.SmartBracelet.aidu.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.valvidex.SmartBracelet.aidu.util.Trace;

public class FaceImageCache {

	private static FaceImageCache mInstance = new FaceImageCache();
	private LruCache<String, Bitmap> mMemoryCache;

	private FaceImageCache() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Example: a 256 MB heap limit is 262144 KB, giving a 26214 KB budget.
		int cacheSize = maxMemory / 10;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Integer division rounds down, so a bitmap under 1 KB counts as 0 toward the
				// budget.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static FaceImageCache getInstance() {
		return mInstance;
	}

	public void evictAll() {
		Trace.e("FaceImageCache evictAll!");
		Trace.e("mMemoryCache.size();!" + mMemoryCache.size());
		mMemoryCache.evictAll();
		Trace.e("mMemoryCache.size();!" + mMemoryCache.size());
	}

	public boolean isContains(String path) {
		return mMemoryCache.get(path) != null;
	}

	public int size() {
		return mMemoryCache.size();
	}

	public boolean containsKey(String path) {
		return mMemoryCache.get(path) != null;
	}

	public Bitmap getBitmap(String path) {
		return mMemoryCache.get(path);
	}

	public void addBitmap(String key, Bitmap bmp) {
		if (bmp != null) {
			mMemoryCache.put(key, bmp);
		}
	}

	/**
	 * Returns true only when a bitmap was stored under the key. With isClean the bitmap is also
	 * recycled, so no view may still be drawing it.
	 */
	public boolean removeBmp(String textureKeyName, boolean isClean) {
		boolean deleteKey = false;
		if (textureKeyName != null) {
			Bitmap bmp = mMemoryCache.remove(textureKeyName);// 估计不会报空指针
			if (isClean && bmp != null) {
				bmp.recycle();
			}
			deleteKey = bmp != null;
		}
		return deleteKey;
	}
}
