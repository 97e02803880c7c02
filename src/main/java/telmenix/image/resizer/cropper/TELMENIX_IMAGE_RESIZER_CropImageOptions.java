/*
 * Holds the crop window's settings as public fields with defaults. The crop view reads the colours
 * and thickness for its paints, and the radius and minimum size while handling touch.
 */
package telmenix.image.resizer.cropper;

import android.graphics.Color;

/**
 * How the crop window of {@link TELMENIX_IMAGE_RESIZER_CropImageView} looks and answers touch.
 */
public class TELMENIX_IMAGE_RESIZER_CropImageOptions {

    /** How near to an edge of the window, in dp, a touch takes hold of that edge. */
    public float touchRadius = 24;
    /** The smallest side of the window, in the image's pixels. */
    public float minCropSize = 20;
    /**
     * In dp; the view multiplies it by the screen density to get the stroke width.
     */
    public float borderThickness = 2;
    public int borderColor = Color.WHITE;
    /** Covers the image outside the window. */
    public int backgroundColor = Color.argb(150, 0, 0, 0);
}
