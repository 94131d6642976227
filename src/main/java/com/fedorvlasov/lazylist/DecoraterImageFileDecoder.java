/*
 * Decodes an image file through a wrapped ImageFileDecoder, then passes any non-null bitmap
 * through an ImageDecorator. getCacheId joins both ids with a semicolon, so the same file decoded
 * with different decorations gets distinct cache ids.
 */
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;

import java.io.File;

public class DecoraterImageFileDecoder extends ImageFileDecoder {
    private ImageFileDecoder mFileDecoder;
    private ImageDecorator mImageDecorator;
    public DecoraterImageFileDecoder(ImageDecorator decorator) {
        this(new ImageFileDecoder(), decorator);
    }
    public DecoraterImageFileDecoder(ImageFileDecoder decoder, ImageDecorator decorator) {
        mFileDecoder = decoder;
        mImageDecorator = decorator;
    }

    @Override
    public Bitmap decodeFile(File f) {
        Bitmap b = mFileDecoder.decodeFile(f);
        // A failed decode returns null without calling the decorator.
        if (b != null) {
            b = mImageDecorator.decorateImage(b);
        }
        return b;
    }

    @Override
    public String getCacheId() {
        return String.format("%s;%s", mFileDecoder.getCacheId(), mImageDecorator.getCacheId());
    }
}
