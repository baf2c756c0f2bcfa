package com.dalratra.domniouz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the news images off the main thread and keeps them in memory by URL. A view gets only the
 * image of the URL it was last given, so a reused row never shows the image of an earlier news.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);
    // Only touched on the main thread
    private final Map<ImageView, String> views = new WeakHashMap<ImageView, String>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        views.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            cache.put(url, loaded);
                        }
                        if (url.equals(views.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
