/*
 * Shrinks an image file for saving. copyImg reads the EXIF rotation and decodes the file at a
 * coarse power-of-two sample size. It then turns the bitmap upright, can rescale it to fit the
 * limits exactly, and lowers JPEG quality step by step until the bytes fit a size limit before
 * writing them out. Each bitmap step recycles its input when it makes a new bitmap, so callers
 * keep only the returned one. Failures are printed and swallowed, not thrown.
 */
package com.talvetor.palmHospital.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩的工具类
 */
public class PhoneCompressUtils {

    /**
     * Returns destPath only after the compressed bytes have been written; if the source cannot be
     * decoded or the write fails, the unchanged sourcePath is returned instead. maxImgSize is in
     * kilobytes and qlSpace is the quality step, both handed to compressQuality.
     */
    public static String copyImg(String sourcePath, String destPath,
                                          int maxImgWidth, int maxImgHeight, boolean isStrict,
                                          int maxImgSize, int qlSpace) {
        String retPath = sourcePath;
        File destFile = new File(destPath);
        if (!destFile.exists()) {
            // 文件（目录）不存在则创建
            File parent = destFile.getParentFile();
            parent.mkdirs();
        }
        // The orientation is read from the source file before decoding, because the decoded bitmap
        // carries no EXIF data.
        final int degree = PhoneCompressUtils.getPhoneDegree(sourcePath);
        Bitmap bitmap = PhoneCompressUtils.compressDimension(sourcePath,
                maxImgWidth, maxImgHeight);
        if (bitmap != null) {
            // Rotation comes before the strict resize so that compressDimensionStrict matches the
            // upright width and height to the limits.
            bitmap = PhoneCompressUtils.rotateBitmap(bitmap, degree);
            if (isStrict) {
                // 如果要求严格的尺寸，就再做一次压缩使尺寸更小
                bitmap = PhoneCompressUtils.compressDimensionStrict(bitmap,
                        maxImgWidth, maxImgHeight);
            }
            ByteArrayOutputStream bos = PhoneCompressUtils.compressQuality(
                    bitmap, maxImgSize, qlSpace);
            byte[] b = bos.toByteArray();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(destPath);
                out.write(b);
                // Set only after write returns, so a failed open or write leaves the source path
                // as the result.
                retPath = destPath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retPath;
    }

	/*
     * 这里其实返回一个需要缩放的size，比如返回2，就是原来的1/2.
	 */

    private static int getSampleSize(int imgWidth, int imgHeight,
                                     int reqWidth, int reqHeight) {
        // Both sizes are put in portrait form, short side first, so a landscape photo is compared
        // against the limits in the same orientation. For example, a 4000x3000 image with an
        // 800x600 limit becomes 3000x4000 against 600x800, and both ratios round to 5.
        int inSampleSize = 1;

        if (imgWidth > imgHeight) {
            int temp = imgHeight;
            imgHeight = imgWidth;
            imgWidth = temp;
        }
        if (reqWidth > reqHeight) {
            int temp = reqHeight;
            reqHeight = reqWidth;
            reqWidth = temp;
        }
        if (imgWidth > reqWidth || imgHeight > reqHeight) {
            final int heightRatio = Math.round((float) imgHeight
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) imgWidth
                    / (float) reqWidth);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

            // Ratios above 2 are cut down to the power of two at or below them, so 5 becomes 4.
            // The result may still exceed the limit, which the strict pass handles.
            if (inSampleSize > 2) {
                int power = (int) (Math.log(inSampleSize) / Math.log(2));
                inSampleSize = (int) Math.pow(2, power);
            }
        }

        return inSampleSize;
    }

    /**
     * 压缩图片尺寸 if bitmap cannot be decoded, return null
     *
     * @param pathName
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static Bitmap compressDimension(String pathName, int maxWidth,
                                              int maxHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight; no pixels are decoded, so b is null here
        // and is replaced below.
        options.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeFile(pathName, options);
        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;

        // 计算不精确的默认压缩比例
        int inSampleSize = getSampleSize(imgWidth, imgHeight, maxWidth,
                maxHeight);

        // A fresh Options object keeps the bounds-only flag from carrying over; decodeFile returns
        // null for an undecodable file, which copyImg checks.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        b = BitmapFactory.decodeFile(pathName, options);

        return b;
    }

    /**
     * 假如图片被旋转过，则恢复正常角度
     *
     * @param bitmap
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null)
            return null;

        Bitmap b2 = bitmap;
        // The cast applies before the multiplication, so degree is rounded to the nearest multiple
        // of 90: 100 gives 1.61, truncated to 1, so 90.
        int angel = (int) ((degree / 90.0f) + 0.5f) * 90;

        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angel);

            b2 = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // The input is recycled only when a new bitmap was made; if createBitmap throws, the
            // original is returned unrecycled.
            if (b2 != bitmap) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b2;
    }

    /**
     * 根据最大宽高，真正压缩尺寸（前面的压缩是不精确操作，一半是以当前的尺寸大小的一半作为基准压缩的）
     *
     * @param bitmap
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static Bitmap compressDimensionStrict(Bitmap bitmap, int maxWidth,
                                                    int maxHeight) {
        if (bitmap == null)
            return null;

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        // 宽>高就是横,反之就是竖
        int reqWidth = (imgWidth < imgHeight ? maxWidth : maxHeight);
        int reqHeight = (imgWidth < imgHeight ? maxHeight : maxWidth);

        // For example, a 1000x1600 portrait bitmap with 600x800 limits gives scalew 1.67 and
        // scaleh 2. Height is the tighter axis, so reqHeight stays 800 and reqWidth becomes 500,
        // keeping the aspect ratio.
        if (imgWidth > reqWidth || imgHeight > reqHeight) {
            float scalew = (float) imgWidth / (float) reqWidth;
            float scaleh = (float) imgHeight / (float) reqHeight;

            if (scalew > scaleh) {
                reqHeight = (int) (imgHeight / scalew);
            } else {
                reqWidth = (int) (imgWidth / scaleh);
            }
        }

        Bitmap b2 = bitmap;
        // OutOfMemoryError is caught too, since scaling allocates a second bitmap; on any failure
        // the unscaled input is returned.
        try {
            b2 = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight,
                    true);

            if (b2 != bitmap) {
                bitmap.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return b2;
    }

    /**
     * 按质量压缩图片
     *
     * @param bitmap
     * @param maxSize
     * @param qlSpace
     */
    public static ByteArrayOutputStream compressQuality(Bitmap bitmap,
                                                           int maxSize, int qlSpace) {
        if (bitmap == null)
            return null;

        // 压缩质量
        int qualityRate = 100;

        // A step outside 1 to 99 falls back to 5, so the loop always lowers the quality.
        if (qlSpace <= 0 || qlSpace >= 100) {
            qlSpace = 5;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // With step 5 the loop tries 100, 95, … 5, and stops after the pass at 5 even if the
        // output is still too big. The size is divided by 1024 with truncation, so a limit of 200
        // accepts up to 205823 bytes.
        if (maxSize > 0) {
            // 每次降低qlSpace
            do {
                bos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, qualityRate, bos);
                qualityRate -= qlSpace;
            } while (bos.size() / 1024 > maxSize && qualityRate > 0);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityRate, bos);
        }

        return bos;
    }

    /**
     * 经过EXIF判断，目前图片可能被旋转过
     *
     * @return
     */
    public static int getPhoneDegree(String filePath) {
        int degree = 0;

        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(filePath);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations are mapped; mirrored orientations, a missing tag or
            // an unreadable file give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }
}
