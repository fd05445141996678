/*
 * Runs once per process before any activity. It stores the application context for static callers
 * and initialises the image loader with its defaults, so getContext returns null and image loading
 * is not ready until onCreate has run.
 */
package com.valvidex.SmartBracelet.aidu;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The manifest's application: holds the application context for classes that have none, sets
 * up the image loader and holds the image options used for face pictures.
 */
public class MyApplication extends Application {
	private static Context context;

	/**
	 * One placeholder head picture stands in for loading, for an empty URI and for a failed load;
	 * decoded pictures are kept in memory.
	 */
	public static DisplayImageOptions default_persion_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.persion_default_head_log).showImageForEmptyUri(R.drawable.persion_default_head_log)
			.showImageOnFail(R.drawable.persion_default_head_log).cacheInMemory(true).build();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public static Context getContext() {
		return context;
	}
}
