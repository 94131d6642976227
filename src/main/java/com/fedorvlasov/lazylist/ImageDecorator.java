/*
 * Contract for transforming a decoded bitmap, plus an id naming that transformation for cache
 * keys.
 */
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;

public interface ImageDecorator {
    Bitmap decorateImage(Bitmap image);
    String getCacheId();
}
