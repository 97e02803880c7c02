/*
 * Tests the crop screen by way of the resize screen. Setup loads a 400x300 photo through a faked
 * gallery result, taps crop and waits for the view's background decode to finish. Drags are sent
 * as down, one move and up, in view pixels worked out with the same fit-and-centre arithmetic the
 * view uses, so each target lands on a known image pixel. Results are checked through crop sizes
 * and the static bitmaps the screens share.
 */
package telmenix.image.resizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_ImageResizerActivity;
import telmenix.image.resizer.cropper.TELMENIX_IMAGE_RESIZER_CropImageActivity;
import telmenix.image.resizer.cropper.TELMENIX_IMAGE_RESIZER_CropImageView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    private ActivityController<TELMENIX_IMAGE_RESIZER_ImageResizerActivity> resizer;
    private TELMENIX_IMAGE_RESIZER_CropImageActivity crop;
    private TELMENIX_IMAGE_RESIZER_CropImageView view;

    /** Loads a 400x300 photo on the resize screen and opens the crop screen from it. */
    @Before
    public void openCropOnPhoto() throws Exception {
        // This static bitmap survives between tests in the same process, so it is cleared before
        // each run.
        TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp = null;
        File photo = TestSupport.jpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 400, 300);
        resizer = Robolectric.buildActivity(TELMENIX_IMAGE_RESIZER_ImageResizerActivity.class).setup();
        Activity screen = resizer.get();
        screen.findViewById(R.id.ivLoadPhoto).performClick();
        // Answers the pick intent that the load button started with a gallery uri for the photo,
        // as a gallery app would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(TestSupport.galleryUri(photo)));
        screen.findViewById(R.id.ivCrop).performClick();
        crop = TestSupport.next(screen, TELMENIX_IMAGE_RESIZER_CropImageActivity.class);
        assertEquals(photo.getPath(), crop.getIntent().getStringExtra("uri"));
        view = crop.findViewById(R.id.cropImageView);
        // The view decodes on a worker thread, so the test waits until a bitmap is present before
        // touching it.
        TestSupport.idleUntil(() -> view.getCroppedImage() != null);
    }

    private float imageLeft() {
        // Mirrors fitImage: half the space that the scaled 400-pixel width leaves empty.
        return (view.getWidth() - 400 * scale()) / 2;
    }

    private float imageTop() {
        return (view.getHeight() - 300 * scale()) / 2;
    }

    private float scale() {
        return Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // One down and a single move mean the whole drag is applied in one moveEdges step.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void assertCrop(int width, int height) {
        Bitmap cropped = view.getCroppedImage();
        assertEquals(width, cropped.getWidth());
        assertEquals(height, cropped.getHeight());
    }

    private Bitmap shownOnResizeScreen() {
        // Cycles the resize screen through onPause and onResume before reading the bitmap that its
        // photo view shows.
        resizer.pause().resume();
        return ((BitmapDrawable) ((ImageView) resizer.get().findViewById(R.id.imageViewPhoto)).getDrawable()).getBitmap();
    }

    @Test
    public void savedCropComesBackToResizeScreen() {
        assertCrop(400, 300);
        // Drags the left edge from image x 0 to the view's centre, which is image x 200, leaving
        // the right half at 200x300.
        drag(imageLeft(), view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
        crop.findViewById(R.id.save).performClick();
        assertTrue(crop.isFinishing());
        Bitmap cropped = TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp;
        assertEquals(200, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        // the right half of the photo is blue
        assertTrue(Color.blue(cropped.getPixel(100, 150)) > 200 && Color.red(cropped.getPixel(100, 150)) < 50);

        // Identity checks: the resize screen shows and keeps the very bitmap the crop screen left,
        // and the crop screen's field is empty afterwards.
        assertSame(cropped, shownOnResizeScreen());
        assertSame(cropped, TELMENIX_IMAGE_RESIZER_ImageResizerActivity.bm);
        assertNull(TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp);
    }

    @Test
    public void skipAndBackLeaveThePhoto() {
        Bitmap photo = TELMENIX_IMAGE_RESIZER_ImageResizerActivity.bm;
        drag(imageLeft(), view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
        crop.findViewById(R.id.skip).performClick();
        assertTrue(crop.isFinishing());
        // Back is tapped on a screen that skip has already finished, and the crop field must still
        // be null.
        crop.findViewById(R.id.back).performClick();
        assertNull(TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp);
        shownOnResizeScreen();
        assertSame(photo, TELMENIX_IMAGE_RESIZER_ImageResizerActivity.bm);
    }

    @Test
    public void windowMovesAndResizesWithinTheImage() {
        float middleY = view.getHeight() / 2f;
        // the right edge cannot leave the image
        drag(imageLeft() + 400 * scale(), middleY, view.getWidth() + 100, middleY);
        assertCrop(400, 300);
        // the top-left corner resizes both sides
        drag(imageLeft(), imageTop(), imageLeft() + 100 * scale(), imageTop() + 100 * scale());
        assertCrop(300, 200);
        // from inside, the whole window moves, and stops at the image's edge
        drag(view.getWidth() / 2f + 20, middleY + 20, 0, 0);
        assertCrop(300, 200);
        int topLeft = view.getCroppedImage().getPixel(100, 100);
        assertTrue(Color.red(topLeft) > 200 && Color.blue(topLeft) < 50);
    }

    @Test
    public void touchOutsideTheWindowIsNotTaken() {
        // Dragging the top-left corner to the image centre leaves the bottom-right 200x150
        // quarter.
        drag(imageLeft(), imageTop(), imageLeft() + 200 * scale(), imageTop() + 150 * scale());
        assertCrop(200, 150);
        long now = SystemClock.uptimeMillis();
        // A down near the image's corner is outside the shrunken window and away from its edges,
        // so it holds nothing and the view refuses it.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, imageLeft() + 5, imageTop() + 5, 0)));
    }
}
