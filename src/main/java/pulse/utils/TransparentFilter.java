/*
 * Keeps each pixel's color bits and masks its alpha bits with a constant.
 */
package pulse.utils;

import java.awt.image.RGBImageFilter;

class TransparentFilter extends RGBImageFilter
{
	@Override
	public int filterRGB(int x, int y, int rgb)
	{
		return (rgb & 0x88FFFFFF);
	}
}
