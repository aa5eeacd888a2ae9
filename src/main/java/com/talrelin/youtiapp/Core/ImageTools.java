/*
 * Makes rounded copies by painting the source through a BitmapShader into a new bitmap of the same
 * size, so everything outside the rounded shape stays transparent. The public rounding methods
 * only choose a radius, and whether just the top corners are round, and then share clip.
 * getRoundImage first cuts a centred square so that a radius of half its side gives a circle.
 * getBitmapFromUri and getArray convert between a picked image and PNG bytes.
 */
package com.talrelin.youtiapp.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap helpers: rounded or circular copies of a picture, reading a picked image from a Uri, and
 * the PNG bytes that are sent as Base64. Every method returns null when given null.
 */
public class ImageTools {

    // 圆形头像: the centred square of the bitmap, cut to a circle.
    public static Bitmap getRoundImage(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 300×200 bitmap, size is 200 and the square starts at x = 50, y = 0, so the same
        // width is cut from left and right.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        // A radius of half the side rounds the square into a full circle, e.g. radius 100 for a
        // 200 px square.
        return clip(square, size / 2f, false);
    }

    // 圆角图片, corner radius 20 px.
    public static Bitmap getRoundJiaImage(Bitmap bitmap) {
        return bitmap == null ? null : clip(bitmap, 20, false);
    }

    // 圆角图片, corner radius 10 px.
    public static Bitmap getRoundJiaImage_10(Bitmap bitmap) {
        return bitmap == null ? null : clip(bitmap, 10, false);
    }

    // Only the two top corners rounded (radius 20 px), for cards whose text sits below the image.
    public static Bitmap roundTop(Bitmap bitmap) {
        return bitmap == null ? null : clip(bitmap, 20, true);
    }

    // Decodes the image behind a content/file Uri; null if it cannot be read.
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        if (uri == null || context == null)
            return null;
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode, so callers still check the
            // result.
            return is == null ? null : BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // PNG bytes of the bitmap.
    public static byte[] getArray(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so large bitmaps give large arrays.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // Draws the bitmap into a rounded rectangle of the same size. With topOnly the lower half is
    // drawn square, so only the top corners stay round.
    private static Bitmap clip(Bitmap bitmap, float radius, boolean topOnly) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // ARGB_8888 keeps an alpha channel, which is what leaves the cut-off corners transparent
        // instead of black.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Paints a plain rectangle from y = radius, capped at half the height, down to the bottom,
        // covering the rounded lower corners; for h = 30 and radius 20 it starts at y = 15.
        if (topOnly)
            canvas.drawRect(0, Math.min(radius, h / 2f), w, h, paint);
        return out;
    }
}
