/*
 * Holds one Volley request queue and one image loader for the app, built on first request and
 * returned to every caller after. Loaded bitmaps go into a small memory cache keyed by address,
 * and each finished image request, good or failed, is reported to the single observer set last.
 */
package com.calvora.game.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and image loader for the whole app, so a picture loaded on the level screen
 * is taken from the memory cache on the game screen.
 */
public class MySingleton {
	private static MySingleton mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private ResponseObserver mObserver;

	public interface ResponseObserver {
		void onSuccess();
		void onError();
	}

	private MySingleton(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// LruCache counts entries here, since no size method is given, so it keeps the 20 bitmaps
		// used most recently and drops older ones.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		}) {
			@Override
			protected void onGetImageSuccess(String cacheKey, Bitmap response) {
				// The super call runs first so the bitmap is cached and handed to its view before
				// the observer hears of it.
				super.onGetImageSuccess(cacheKey, response);
				if (mObserver != null) {
					mObserver.onSuccess();
				}
			}

			@Override
			protected void onGetImageError(String cacheKey, VolleyError error) {
				super.onGetImageError(cacheKey, error);
				if (mObserver != null) {
					mObserver.onError();
				}
			}
		};
	}

	/**
	 * Synchronized so two threads can't both build an instance; only the first caller's context is
	 * used, through its application context.
	 */
	public static synchronized MySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MySingleton(context);
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * One observer at a time: setting a new one replaces the old, and null stops the callbacks for
	 * every later image.
	 */
	public void setResponseObserver(ResponseObserver observer) {
		mObserver = observer;
	}
}
