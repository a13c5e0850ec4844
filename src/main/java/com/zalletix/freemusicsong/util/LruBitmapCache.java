/*
 * Provides a bitmap cache for Volley's ImageLoader on top of an LruCache keyed by URL, with the
 * capacity and entry sizes both measured in kilobytes.
 */
package com.zalletix.freemusicsong.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    /**
     * One eighth of the heap limit, in KB.
     */
    public static int getDefaultLruCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory()/1024);
        final int cacheSize = maxMemory / 8;
        return cacheSize;
    }
    
    public LruBitmapCache() {
        this(getDefaultLruCacheSize());
    }
    
    public LruBitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }
    
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // A bitmap with 200 rows of 800 bytes counts as 160000 / 1024 = 156 KB; integer division
        // makes bitmaps under 1 KB count as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }
    
    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }
    
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
