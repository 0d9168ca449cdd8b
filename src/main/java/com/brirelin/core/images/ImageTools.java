package com.brirelin.core.images;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Image helpers.
 */
public class ImageTools {

    /**
     * The image with the value added to each colour channel (at most 255); transparency is kept.
     */
    public static Image changeBrightness(Image image, final int brightness) {
        RGBImageFilter filter = new RGBImageFilter() {
            {
                canFilterIndexColorModel = true;
            }

            public int filterRGB(int x, int y, int argb) {
                int red = Math.min(255, ((argb >> 16) & 0xff) + brightness);
                int green = Math.min(255, ((argb >> 8) & 0xff) + brightness);
                int blue = Math.min(255, (argb & 0xff) + brightness);
                return (argb & 0xff000000) | (red << 16) | (green << 8) | blue;
            }
        };
        return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), filter));
    }

    /**
     * A fully transparent 16x16 image.
     */
    public static Image createEmptyImage() {
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
