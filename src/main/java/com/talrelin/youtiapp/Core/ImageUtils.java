/*
 * Sharpens a bitmap by convolving the red, green and blue channels of each interior pixel with a
 * 3x3 kernel and clamping the result. The output goes into a new RGB_565 bitmap, and the elapsed
 * milliseconds are logged.
 */
package com.talrelin.youtiapp.Core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

public class ImageUtils  {

    /*锐化处理*/
    public static Bitmap sharpenImageAmeliorate(Bitmap mybitmap) {
        long start = System.currentTimeMillis();
        // 拉普拉斯矩阵
        int[] laplacian = new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 };

        int width = mybitmap.getWidth();
        int height = mybitmap.getHeight();
        Bitmap sharpened = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        int pixR = 0;
        int pixG = 0;
        int pixB = 0;

        int pixColor = 0;

        int newR = 0;
        int newG = 0;
        int newB = 0;

        int idx = 0;
        // The kernel weights sum to 1 (9 minus eight 1s), so flat areas keep their colour: nine
        // values of 100 give 900-800=100, while a centre of 120 among 100s gives 1080-800=280,
        // clamped to 255.
        float alpha = 1.0F;
        int[] pixels = new int[width * height];
        int[] sharpPixels = new int[width * height];

        mybitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The loops skip the outermost row and column so every neighbour index stays inside
        // pixels; those border entries of sharpPixels keep their initial 0.
        for (int i = 1, length = height - 1; i < length; i++) {
            for (int k = 1, len = width - 1; k < len; k++) {
                idx = 0;
                for (int m = -1; m <= 1; m++) {
                    for (int n = -1; n <= 1; n++) {
                        // n steps across rows and m across columns; the order does not change the
                        // sum because the kernel is symmetric.
                        pixColor = pixels[(i + n) * width + k + m];
                        pixR = Color.red(pixColor);
                        pixG = Color.green(pixColor);
                        pixB = Color.blue(pixColor);

                        newR = newR + (int) (pixR * laplacian[idx] * alpha);
                        newG = newG + (int) (pixG * laplacian[idx] * alpha);
                        newB = newB + (int) (pixB * laplacian[idx] * alpha);
                        idx++;
                    }
                }

                newR = Math.min(255, Math.max(0, newR));
                newG = Math.min(255, Math.max(0, newG));
                newB = Math.min(255, Math.max(0, newB));
                sharpPixels[i * width + k] = Color.argb(255, newR, newG, newB);

                // The accumulators are declared outside the loops, so they must be reset for each
                // pixel.
                newR = 0;
                newG = 0;
                newB = 0;
            }
        }

        sharpened.setPixels(sharpPixels, 0, width, 0, 0, width, height);
        long end = System.currentTimeMillis();
        Log.d("may", "used time=" + (end - start));
        return sharpened;
    }

}
