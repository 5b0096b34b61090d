/*
 * Converts between Android bitmaps and streams: a bitmap is compressed to PNG in memory and
 * returned as an InputStream over those bytes, and a bitmap can be decoded from a resource id.
 */
package org.synebex.plugin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {

    public static InputStream toInputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    public static Bitmap decodeBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }
}
