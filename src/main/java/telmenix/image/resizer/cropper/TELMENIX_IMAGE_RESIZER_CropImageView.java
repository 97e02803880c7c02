/*
 * The crop window lives in image pixels in mCropRect. onDraw and onTouchEvent each call fitImage
 * first, so mScale and mImageRect match the view's current size before any conversion between view
 * and image pixels. ACTION_DOWN chooses which edges the gesture holds, and each ACTION_MOVE passes
 * the change since the last event to moveEdges. getCroppedImage cuts the bitmap at the rounded
 * window. Loading from a uri decodes on a worker thread and posts the bitmap back to the UI
 * thread.
 */
package telmenix.image.resizer.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted into the view with a crop window over it, at first the whole image. A
 * touch inside the window moves it, a touch on an edge or a corner resizes it, and the window
 * always stays within the image. The window is kept in the image's own pixels.
 */
public class TELMENIX_IMAGE_RESIZER_CropImageView extends View {

    private final TELMENIX_IMAGE_RESIZER_CropImageOptions mOptions = new TELMENIX_IMAGE_RESIZER_CropImageOptions();
    private final Paint mBorderPaint = new Paint();
    private final Paint mBackgroundPaint = new Paint();
    /**
     * The crop window in image pixels. It is reset to the whole bitmap by setImageBitmap and
     * changed only by moveEdges.
     */
    private final RectF mCropRect = new RectF();
    /** Where the image is drawn, in view pixels; mScale is view pixels per image pixel. */
    private final RectF mImageRect = new RectF();
    /** The crop window in view pixels, set on each draw. */
    private final RectF mWindowRect = new RectF();
    private float mScale;
    private Bitmap mBitmap;
    /** The edges that the touch holds: all four when it moves the whole window. */
    private boolean mLeft, mTop, mRight, mBottom;
    /**
     * The previous touch in image pixels, so each move applies only the change since the last
     * event.
     */
    private float mLastX, mLastY;

    public TELMENIX_IMAGE_RESIZER_CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mOptions.borderColor);
        // Converts dp to pixels, e.g. 2 dp at density 3 gives a 6 px stroke.
        mBorderPaint.setStrokeWidth(mOptions.borderThickness * getResources().getDisplayMetrics().density);
        mBackgroundPaint.setColor(mOptions.backgroundColor);
    }

    /**
     * Decodes the image file of the uri off the main thread, then shows it.
     */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The uri's path is read as a file path. A file that holds no image decodes to
                // null, which setImageBitmap then takes as clearing the view.
                final Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the bitmap with the crop window over all of it. null clears the view; a load under way
     * still shows its image when it ends.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // On null the old window stays, but it goes unused, because draw, touch and crop all
        // return early when there is no bitmap.
        if (bitmap != null) {
            mCropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /**
     * Returns the part of the image under the crop window, or null with no image.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        // Rounding each edge first keeps the size equal to rounded right minus rounded left, e.g.
        // 99.6 to 299.4 gives left 100 and width 199.
        int left = Math.round(mCropRect.left);
        int top = Math.round(mCropRect.top);
        return Bitmap.createBitmap(mBitmap, left, top, Math.round(mCropRect.right) - left, Math.round(mCropRect.bottom) - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        fitImage();
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        RectF window = mWindowRect;
        window.set(mImageRect.left + mCropRect.left * mScale, mImageRect.top + mCropRect.top * mScale,
                mImageRect.left + mCropRect.right * mScale, mImageRect.top + mCropRect.bottom * mScale);
        // Four strips dim the area around the window: full width above and below it, then left and
        // right of it between its top and bottom, so no area is painted twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, window.top, mBackgroundPaint);
        canvas.drawRect(mImageRect.left, window.bottom, mImageRect.right, mImageRect.bottom, mBackgroundPaint);
        canvas.drawRect(mImageRect.left, window.top, window.left, window.bottom, mBackgroundPaint);
        canvas.drawRect(window.right, window.top, mImageRect.right, window.bottom, mBackgroundPaint);
        canvas.drawRect(window, mBorderPaint);
    }

    /**
     * Fits the image into the view, centred and keeping its aspect ratio.
     */
    private void fitImage() {
        // The smaller ratio makes the whole image fit, e.g. a 400x300 image in a 1000x600 view
        // gives min(2.5, 2) = 2, drawn 800x600 from x 100 to 900.
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float width = mBitmap.getWidth() * mScale;
        float height = mBitmap.getHeight() * mScale;
        mImageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        fitImage();
        // the touch in the image's pixels
        float x = (event.getX() - mImageRect.left) / mScale;
        float y = (event.getY() - mImageRect.top) / mScale;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Turns the dp radius into image pixels, e.g. 24 dp at density 2 with mScale 2 gives
            // 24 image pixels.
            float radius = mOptions.touchRadius * getResources().getDisplayMetrics().density / mScale;
            // An edge is held only if the touch also lies within the radius along that edge's
            // length, so a touch far above the window does not catch its left edge.
            boolean besideY = y > mCropRect.top - radius && y < mCropRect.bottom + radius;
            boolean besideX = x > mCropRect.left - radius && x < mCropRect.right + radius;
            mLeft = besideY && Math.abs(x - mCropRect.left) < radius;
            // Right and bottom are held only when left and top are not, so on a narrow window a
            // touch near both edges takes the left or top one.
            mRight = besideY && !mLeft && Math.abs(x - mCropRect.right) < radius;
            mTop = besideX && Math.abs(y - mCropRect.top) < radius;
            mBottom = besideX && !mTop && Math.abs(y - mCropRect.bottom) < radius;
            // With no edge near, a touch inside holds all four edges and so moves the whole
            // window; a touch outside holds nothing.
            if (!(mLeft || mRight || mTop || mBottom) && mCropRect.contains(x, y)) {
                mLeft = mRight = mTop = mBottom = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveEdges(x - mLastX, y - mLastY);
            invalidate();
        }
        // Stored on every event, including down, so the first move is measured from where the
        // touch began.
        mLastX = x;
        mLastY = y;
        // Returning false on a down that holds nothing lets the gesture go elsewhere, and this
        // view then gets none of its later events.
        return mLeft || mRight || mTop || mBottom;
    }

    /**
     * Moves the held edges by dx and dy image pixels, within the image and no nearer to each other
     * than the smallest window.
     */
    private void moveEdges(float dx, float dy) {
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        float min = mOptions.minCropSize;
        if (mLeft && mRight) {
            // The shift is clamped between -left and width - right, e.g. with left 50 and right
            // 350 in a 400-wide image, dx may run from -50 to 50.
            mCropRect.offset(Math.max(-mCropRect.left, Math.min(dx, width - mCropRect.right)), 0);
        } else if (mLeft) {
            // The left edge stays at 0 or more and at least min to the left of the right edge.
            // When both cannot hold, the 0 bound wins.
            mCropRect.left = Math.max(0, Math.min(mCropRect.left + dx, mCropRect.right - min));
        } else if (mRight) {
            mCropRect.right = Math.min(width, Math.max(mCropRect.right + dx, mCropRect.left + min));
        }
        if (mTop && mBottom) {
            mCropRect.offset(0, Math.max(-mCropRect.top, Math.min(dy, height - mCropRect.bottom)));
        } else if (mTop) {
            mCropRect.top = Math.max(0, Math.min(mCropRect.top + dy, mCropRect.bottom - min));
        } else if (mBottom) {
            mCropRect.bottom = Math.min(height, Math.max(mCropRect.bottom + dy, mCropRect.top + min));
        }
    }
}
