/*
 * Loads images from URLs into ImageViews off the main thread (LazyList style). A request first
 * looks in a memory cache of decoded bitmaps, keyed by URL plus the decoder's cache id (so one
 * picture decoded with different decorations is kept apart); on a miss a pool thread reads the
 * file cache (one file per URL, downloaded on first use), decodes it and posts the bitmap to the
 * view, unless the view has been given another URL meanwhile (recycled list rows). While loading,
 * and when the URL is empty or the download fails, the view keeps the image it already shows (the
 * callers' placeholder).
 * displayImage decodes down-sampled (at least 150 px on the shorter side), displayImageNoScaled at
 * full size (banners). Decorators are applied after decoding.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int THREAD_COUNT = 5;
    private static final int TIMEOUT_MS = 30000;

    private static ImageLoader sInstance;

    private final MemoryCache mMemoryCache = new MemoryCache();
    private final FileCache mFileCache;
    /** The key each view is waiting for; a view asked for another image since then is skipped. */
    private final Map<ImageView, String> mImageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ImageFileDecoder mScaledDecoder = new ScaledImageFileDecoder();
    private final ImageFileDecoder mFullDecoder = new ImageFileDecoder();

    private ImageLoader(Context context) {
        mFileCache = new FileCache(context);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    public void displayImage(String url, ImageView imageView) {
        display(url, imageView, mScaledDecoder);
    }

    public void displayImage(String url, ImageView imageView, ImageDecorator decorator) {
        display(url, imageView, decorator == null ? mScaledDecoder
                : new DecoraterImageFileDecoder(mScaledDecoder, decorator));
    }

    public void displayImageNoScaled(String url, ImageView imageView) {
        display(url, imageView, mFullDecoder);
    }

    /** Empties the memory cache and deletes every downloaded file. */
    public void clearCache() {
        mMemoryCache.clear();
        mFileCache.clear();
    }

    private void display(String url, ImageView imageView, ImageFileDecoder decoder) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().length() == 0) {
            mImageViews.remove(imageView);
            return;
        }
        String key = url + "|" + decoder.getCacheId();
        mImageViews.put(imageView, key);
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            mExecutor.submit(new PhotoLoader(url, key, imageView, decoder));
        }
    }

    private boolean isReused(ImageView imageView, String key) {
        String wanted = mImageViews.get(imageView);
        return wanted == null || !wanted.equals(key);
    }

    /** Returns the decoded picture, downloading it into the file cache first when needed. */
    private Bitmap getBitmap(String url, ImageFileDecoder decoder) {
        File f = mFileCache.getFile(url);
        if (f.exists() && f.length() > 0) {
            Bitmap b = decoder.decodeFile(f);
            if (b != null) {
                return b;
            }
        }
        try {
            download(url, f);
            return decoder.decodeFile(f);
        } catch (IOException e) {
            Log.w(TAG, "cannot load " + url + ": " + e);
            f.delete();
            return null;
        } catch (OutOfMemoryError e) {
            mMemoryCache.clear();
            return null;
        }
    }

    private static void download(String url, File target) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) conn;
            http.setInstanceFollowRedirects(true);
            int code = http.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                http.disconnect();
                throw new IOException("HTTP " + code);
            }
        }
        // One temporary file per thread, so two loads of the same URL cannot mix their bytes.
        File tmp = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
        InputStream is = conn.getInputStream();
        try {
            OutputStream os = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot write " + target);
        }
    }

    private class PhotoLoader implements Runnable {
        private final String mUrl;
        private final String mKey;
        private final ImageView mImageView;
        private final ImageFileDecoder mDecoder;

        PhotoLoader(String url, String key, ImageView imageView, ImageFileDecoder decoder) {
            mUrl = url;
            mKey = key;
            mImageView = imageView;
            mDecoder = decoder;
        }

        @Override
        public void run() {
            if (isReused(mImageView, mKey)) {
                return;
            }
            final Bitmap bitmap = getBitmap(mUrl, mDecoder);
            if (bitmap == null) {
                return;
            }
            mMemoryCache.put(mKey, bitmap);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReused(mImageView, mKey)) {
                        mImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /** Decodes with a power-of-two sample size that keeps the shorter side at 150 px or more. */
    private static class ScaledImageFileDecoder extends ImageFileDecoder {
        private static final int REQUIRED_SIZE = 150;

        @Override
        public Bitmap decodeFile(File f) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(f, bounds);
            int width = bounds.outWidth;
            int height = bounds.outHeight;
            if (width <= 0 || height <= 0) {
                return null;
            }
            int scale = 1;
            while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return decode(f, options);
        }

        private static Bitmap decode(File f, BitmapFactory.Options options) {
            try {
                FileInputStream is = new FileInputStream(f);
                try {
                    return BitmapFactory.decodeStream(is, null, options);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** Decoded bitmaps, least recently used dropped first, within 1/8 of the heap. */
    private static class MemoryCache {
        private final LruCache<String, Bitmap> mCache;

        MemoryCache() {
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            mCache = new LruCache<String, Bitmap>(Math.max(maxKb, 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
                }
            };
        }

        Bitmap get(String key) {
            return mCache.get(key);
        }

        void put(String key, Bitmap bitmap) {
            mCache.put(key, bitmap);
        }

        void clear() {
            mCache.evictAll();
        }
    }

    /** Downloaded files, one per URL, on the SD card when mounted, else in the app's cache. */
    private static class FileCache {
        private final File mDir;

        FileCache(Context context) {
            File dir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = context.getExternalCacheDir();
            }
            if (dir == null) {
                dir = context.getCacheDir();
            }
            mDir = new File(dir, "LazyList");
            if (!mDir.exists()) {
                mDir.mkdirs();
            }
        }

        File getFile(String url) {
            if (!mDir.exists()) {
                mDir.mkdirs();
            }
            return new File(mDir, String.valueOf(url.hashCode()));
        }

        void clear() {
            File[] files = mDir.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                f.delete();
            }
        }
    }
}
