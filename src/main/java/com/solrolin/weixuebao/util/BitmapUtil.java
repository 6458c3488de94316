/*
 * Converts bitmaps to and from Base64 text. It also loads a smaller bitmap from a file by first
 * decoding only the image header and then sampling down by height.
 */
package com.solrolin.weixuebao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * bitmap 转化 Base64
     */
    public static String bitmapToBase64(Bitmap bitmap, boolean recycle) {
        // Returns null when bitmap is null or when an IOException occurs. With recycle true, the
        // bitmap is recycled after encoding in either case, so the caller must not use it
        // afterwards.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {

                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

                baos.flush();
                baos.close();

                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Base64 转化 bitmap
     */
    public static Bitmap bitmapToBase64(String base64) {
        // An empty decoded array yields null without a decode attempt. Bytes that do not form an
        // image make BitmapFactory return null.
        byte[] byteArray = Base64.decode(base64, Base64.DEFAULT);
        if (byteArray.length != 0) {
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } else {
            return null;
        }
    }

    public static Bitmap getSmallBitmap(String srcPath, int screenHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        int height = options.outHeight;
        // The sample size is the height divided by 320, truncated. A 1280-pixel image gives 4 and
        // decodes at a quarter of each dimension. Anything under 320 pixels gives 0, which is
        // raised to 1, meaning full size.
        int sampleSize = (int) (height / (float) 320);
        if (sampleSize <= 0) sampleSize = 1;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }
}
