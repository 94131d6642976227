/*
 * Reads a whole file into a Bitmap with BitmapFactory and returns null when opening or reading
 * fails. Its cache id is the runtime class name, so subclasses get their own id unless they
 * override it.
 */
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageFileDecoder {
    public ImageFileDecoder() {
    }
    public Bitmap decodeFile(File f) {
        Bitmap bmp = null;
        try {
            FileInputStream ios = new FileInputStream(f);
            try {
                bmp = BitmapFactory.decodeStream(ios);
            } finally {
                ios.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }
    public String getCacheId() {
        return getClass().getName();
    }
}
