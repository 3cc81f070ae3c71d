/*
 * Converts a camera frame in YUV 4:2:0 semi-planar layout to RGB pixel by pixel and reduces it to
 * the average red value, from 0 to 255.
 */
package com.zallalio.health.utils;

/**
 * The class is used to extract information from image
 */
public abstract class ImageProcessing {

    /**
     * Decode the image information
     * Convert the data format of the image
     * Calculate the sum of red
     */
    private static int decodeYUV420SPtoRedSum(byte[] yuv420sp, int width, int height) {
        if (yuv420sp == null) {
            return 0;
        }

        final int frameSize = width * height;

        int sum = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            // The chroma plane starts after width × height luma bytes. It holds one V,U byte pair
            // per two pixels, and each pair serves two rows, hence j >> 1.
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & yuv420sp[yp]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                // Clamps each channel to 0..262143 before it is shifted down to 8 bits.
                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

                int pixel = 0xff000000 | ((r << 6) & 0xff0000) |
                        ((g >> 2) & 0xff00) |
                        ((b >> 10) & 0xff);
                // Equals r >> 10 masked to 8 bits. A luma byte of 235 with zero chroma gives y =
                // 219, r = 261048 and red 254.
                int rChannel = (pixel >> 16) & 0xff;
                sum += rChannel;

            }
        }
        return sum;
    }

    /**
     * Calculate the average of all pixels
     */
    public static int decodeYUV420SPtoRedAvg(byte[] yuv420sp, int width, int height) {
        if (yuv420sp == null) {
            return 0;
        }
        final int frameSize = width * height;
        int allRedSum = ImageProcessing.decodeYUV420SPtoRedSum(yuv420sp, width, height);
        // Integer division, so the average is truncated.
        return allRedSum / frameSize;
    }
}
