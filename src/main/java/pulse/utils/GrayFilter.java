package pulse.utils;

import java.awt.image.RGBImageFilter;

class GrayFilter extends RGBImageFilter {
    @Override
    public int filterRGB(int x, int y, int rgb) {
        // Sum of the three channels divided by four, so the result is a darkened gray
        int gray = Math.min(255, (((rgb & 0xff0000) >> 16) +
                                  ((rgb & 0xff00) >> 8) +
                                  (rgb & 0xff)) / 4);
 
        return (rgb & ~0xffffff) | (gray << 16) | (gray << 8) | gray;
    }
}
