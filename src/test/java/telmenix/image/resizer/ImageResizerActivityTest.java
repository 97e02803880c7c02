/*
 * Tests the resize screen, opened each time from the main screen's select button. Photos come in
 * by answering its gallery pick or camera capture intents. The Reduce and Size % tools are driven
 * through their list dialogs and the custom pixel and percent dialogs, and Save is followed to the
 * share screen. The size text and the saved files measure each step.
 */
package telmenix.image.resizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_ImageResizerActivity;
import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_MainActivity;
import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_ShareActivity;
import telmenix.image.resizer.cropper.TELMENIX_IMAGE_RESIZER_CropImageActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageResizerActivityTest {

    private TELMENIX_IMAGE_RESIZER_ImageResizerActivity resizer;

    @Before
    public void openFromMain() {
        // Both static bitmaps outlive a test in the same process, so they are reset before the
        // main screen is built.
        TELMENIX_IMAGE_RESIZER_ImageResizerActivity.bm = null;
        TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp = null;
        TELMENIX_IMAGE_RESIZER_MainActivity main = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        main.findViewById(R.id.btnSelectPhoto).performClick();
        resizer = TestSupport.next(main, TELMENIX_IMAGE_RESIZER_ImageResizerActivity.class);
        // Forgets the start that opened the resize screen, so later lookups see only what the
        // resize screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestSupport.forgetFileProviderRoots();
    }

    private File loadFromGallery(int width, int height) throws IOException {
        File photo = TestSupport.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), width, height);
        pick(TestSupport.galleryUri(photo));
        return photo;
    }

    private void pick(Uri picked) {
        resizer.findViewById(R.id.ivLoadPhoto).performClick();
        Intent pick = shadowOf(resizer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(resizer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Runs the main thread's queued work, so anything the result handler posted has finished
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File capture(int width, int height) throws IOException {
        resizer.findViewById(R.id.ivCamera).performClick();
        Intent camera = shadowOf(resizer).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to temp.jpg through the app's file provider. The test then
        // creates that file itself, as the camera would.
        assertEquals("content://telmenix.image.resizer.provider/external/temp.jpg", output.toString());
        File photo = TestSupport.jpeg(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), width, height);
        // Null result data, so the screen must read the file it named.
        shadowOf(resizer).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    private String size() {
        return TestSupport.text(resizer, R.id.textViewImageInfoSize);
    }

    /** Taps a tool and returns the rows of the list dialog that it opens. */
    private ListView openList(int tool, int list) {
        resizer.findViewById(tool).performClick();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(list);
    }

    private static String row(ListView list, int position) {
        // Gets a new row view from the adapter, so the list need not be laid out.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        // Clicks the row as the list would, passing the position as the id to match the adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The code gives the field a row 76/1920 of the screen high; its padding and text must fit inside. */
    private static void assertTextFits(EditText field) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field.getHeight() > 0);
        assertTrue(field.getPaddingTop() + field.getTextSize() + field.getPaddingBottom() <= field.getHeight());
    }

    private static void touch(EditText field) {
        long now = SystemClock.uptimeMillis();
        // A down at (1,1) marks the field as touched. The ratio test touches a field before typing
        // into it, so that field's value sets the other.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void galleryPhotoShowsWithSizeAndKilobytes() throws IOException {
        File photo = loadFromGallery(400, 300);
        assertEquals("400 x 300", size());
        // Gallery loads show whole kilobytes by integer division, e.g. a 5000-byte file shows 4
        // KB.
        assertEquals(photo.length() / 1024 + " KB", TestSupport.text(resizer, R.id.textViewImageInfoName));
        assertEquals(400, ((BitmapDrawable) ((ImageView) resizer.findViewById(R.id.imageViewPhoto)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void galleryPickThatCannotBeReadLoadsNothing() throws IOException {
        File notes = new File(Environment.getExternalStorageDirectory(), "DCIM/notes.jpg");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "not a photo".getBytes());
        // as on a device, a file that holds no image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(TestSupport.galleryUri(notes));
        // a cloud-backed item has no file path in MediaStore
        pick(TestSupport.galleryUri(null));
        // Save serves as the probe: with neither pick loaded, it shows the select-first toast.
        resizer.findViewById(R.id.relSave).performClick();
        assertEquals("First Select the Image!!! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryLoadCapsEachSideAt4000() throws IOException {
        // Each side is capped at 4000 on its own, not scaled together: 5000x3000 gives 4000x3000
        // and 4500x4200 gives 4000x4000.
        loadFromGallery(5000, 3000);
        assertEquals("4000 x 3000", size());
        loadFromGallery(3000, 4500);
        assertEquals("3000 x 4000", size());
        loadFromGallery(4500, 4200);
        assertEquals("4000 x 4000", size());
    }

    @Test
    public void cameraCaptureShowsWithCameraRuleAndFileSize() throws IOException {
        // cancelled: the camera wrote no temp.jpg
        resizer.findViewById(R.id.ivCamera).performClick();
        shadowOf(resizer).receiveResult(shadowOf(resizer).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(TELMENIX_IMAGE_RESIZER_ImageResizerActivity.bm);

        File photo = capture(4160, 3120);
        // Captures get the same 4000 cap, so 4160x3120 shows 4000 x 3120. Their size text comes
        // from formatSize rather than whole KB.
        assertEquals("4000 x 3120", size());
        assertEquals(resizer.formatSize(photo.length()), TestSupport.text(resizer, R.id.textViewImageInfoName));
        assertTrue(TestSupport.text(resizer, R.id.textViewImageInfoName).endsWith(" kB"));
    }

    @Test
    public void cameraLoadRule() throws IOException {
        capture(3000, 4200);
        assertEquals("3000 x 4000", size());
        capture(4000, 4000);
        assertEquals("4000 x 4000", size());
        capture(400, 300);
        assertEquals("400 x 300", size());
    }

    @Test
    public void formatSizePicksTheUnit() {
        // Zero gives a bare 0 and sizes below 1024 show bytes with grouping. Larger sizes divide
        // by 1024 per unit and show one decimal only when needed, e.g. 1536 is 1.5 kB.
        assertEquals("0", resizer.formatSize(0));
        assertEquals("1,023 B", resizer.formatSize(1023));
        assertEquals("1.5 kB", resizer.formatSize(1536));
        assertEquals("2 MB", resizer.formatSize(2 * 1024 * 1024));
        assertEquals("3 GB", resizer.formatSize(3L * 1024 * 1024 * 1024));
    }

    @Test
    public void toolsWithoutPhotoAskForOne() {
        // Every tool that needs a photo, Save included, must show the same toast, open no dialog
        // and start no screen.
        int[] tools = {R.id.ivCrop, R.id.ivReduce, R.id.ivSizePer, R.id.relSave};
        for (int tool : tools) {
            resizer.findViewById(tool).performClick();
            assertEquals("First Select the Image!!! ", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(tools.length, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(resizer).getNextStartedActivity());
    }

    @Test
    public void reducePresetResizesPreview() throws IOException {
        loadFromGallery(400, 300);
        ListView list = openList(R.id.ivReduce, R.id.dialoglist);
        assertEquals(12, list.getCount());
        assertEquals("Custom", row(list, 0));
        assertEquals("1200x800(WXGA)", row(list, 1));
        tap(list, 1);
        // After a preset the size text shows float sides, e.g. 1200.0 x 800.0, unlike the integer
        // form shown after a load.
        assertEquals("1200.0 x 800.0", size());
        assertEquals(1200, TELMENIX_IMAGE_RESIZER_ImageResizerActivity.bmp_scale.getWidth());
    }

    @Test
    public void eachPresetRowAppliesItsLabelInBothOrientations() throws IOException {
        String[] landscape = {"1200x800(WXGA)", "1024x768(XGA)", "1024x600(WSVGA)", "940x640(DVGA)", "800x600(SVGA)",
                "854x480(FWVGA)", "640x360(HVGAW)", "480x320(HVGA)", "400x240(WQVGA)", "320x240(QVGA)", "176x144(QCIF)"};
        // Runs once for a landscape and once for a portrait photo. For portrait each label's sides
        // swap, e.g. 1200x800 becomes 800x1200.
        for (int[] photo : new int[][]{{400, 300}, {300, 400}}) {
            loadFromGallery(photo[0], photo[1]);
            for (int i = 1; i <= 11; i++) {
                // Strips the bracketed name and splits on x, e.g. 1024x768(XGA) gives 1024 and
                // 768.
                String[] sides = landscape[i - 1].replaceAll("\\(.*", "").split("x");
                String label = photo[0] > photo[1] ? sides[0] + "x" + sides[1] : sides[1] + "x" + sides[0];
                ListView list = openList(R.id.ivReduce, R.id.dialoglist);
                assertTrue(row(list, i).startsWith(label + "("));
                tap(list, i);
                // Turns 800x600 into 800.0 x 600.0, the text a preset sets.
                assertEquals(label.replace("x", ".0 x ") + ".0", size());
            }
        }
    }

    @Test
    public void customPixelsNeedBothSidesAndAtMost4000() throws IOException {
        loadFromGallery(400, 300);
        // Row 0 only opens the pixel dialog, so the size stays as loaded.
        tap(openList(R.id.ivReduce, R.id.dialoglist), 0);
        assertEquals("400 x 300", size());
        Dialog pixels = ShadowDialog.getLatestDialog();
        EditText width = pixels.findViewById(R.id.edit11);
        EditText height = pixels.findViewById(R.id.edit12);
        assertTextFits(width);
        assertTextFits(height);
        width.setText("640");
        pixels.findViewById(R.id.lyOk1).performClick();
        assertEquals("Please enter Width and Height", ShadowToast.getTextOfLatestToast());
        // A height of 0 is refused too, giving a second toast, and the dialog stays open.
        height.setText("0");
        pixels.findViewById(R.id.lyOk1).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(pixels.isShowing());

        // Over 4000 is refused with its own toast, and the photo keeps its size.
        height.setText("4001");
        pixels.findViewById(R.id.lyOk1).performClick();
        assertEquals("Resize only <=4000 !!", ShadowToast.getTextOfLatestToast());
        assertEquals("400 x 300", size());

        tap(openList(R.id.ivReduce, R.id.dialoglist), 0);
        pixels = ShadowDialog.getLatestDialog();
        ((EditText) pixels.findViewById(R.id.edit11)).setText("640");
        ((EditText) pixels.findViewById(R.id.edit12)).setText("480");
        pixels.findViewById(R.id.lyOk1).performClick();
        assertEquals("640.0 x 480.0", size());
        // A valid entry applies the size and closes the dialog.
        assertFalse(pixels.isShowing());

        // the portrait list's Custom row only opens the dialog too
        loadFromGallery(300, 400);
        tap(openList(R.id.ivReduce, R.id.dialoglist), 0);
        assertEquals("300 x 400", size());
    }

    @Test
    public void keepRatioFillsTheOtherSide() throws IOException {
        loadFromGallery(4000, 3000);
        tap(openList(R.id.ivReduce, R.id.dialoglist), 0);
        Dialog pixels = ShadowDialog.getLatestDialog();
        EditText width = pixels.findViewById(R.id.edit11);
        EditText height = pixels.findViewById(R.id.edit12);
        ((CheckBox) pixels.findViewById(R.id.cbratio)).setChecked(true);
        touch(width);
        width.setText("800");
        assertEquals("600", height.getText().toString());
        touch(height);
        // Clearing the side being typed clears the other one too.
        height.setText("");
        assertEquals("", width.getText().toString());
        height.setText("600");
        assertEquals("800", width.getText().toString());
        pixels.findViewById(R.id.lyOk1).performClick();
        assertEquals("800.0 x 600.0", size());

        // the box stays ticked for the next dialog; without it, neither side fills in the other
        tap(openList(R.id.ivReduce, R.id.dialoglist), 0);
        pixels = ShadowDialog.getLatestDialog();
        CheckBox ratio = pixels.findViewById(R.id.cbratio);
        assertTrue(ratio.isChecked());
        ratio.setChecked(false);
        width = pixels.findViewById(R.id.edit11);
        touch(width);
        width.setText("800");
        assertEquals("", ((EditText) pixels.findViewById(R.id.edit12)).getText().toString());
    }

    @Test
    public void sizePercentRowsScaleThePreview() throws IOException {
        loadFromGallery(400, 300);
        ListView list = openList(R.id.ivSizePer, R.id.dialoglist_per);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(row(list, i));
        }
        // Percent rows come from the loaded size: 25% of 400x300 is 100x75, and the last row is
        // the original.
        assertEquals(List.of("Custom", "100x75(25%)", "160x120(40%)", "200x150(50%)", "300x225(75%)", "400x300(Original)"), rows);
        tap(list, 2);
        assertEquals("160.0 x 120.0", size());
        // portrait: the same rows with the sides swapped
        loadFromGallery(300, 400);
        list = openList(R.id.ivSizePer, R.id.dialoglist_per);
        assertEquals("75x100(25%)", row(list, 1));
        tap(list, 4);
        // Row 4 is 75% of 300x400, which is 225x300.
        assertEquals("225.0 x 300.0", size());
        // Custom only opens the percent entry
        tap(openList(R.id.ivSizePer, R.id.dialoglist_per), 0);
        // The size stays as the 75% step left it.
        assertEquals("225.0 x 300.0", size());
    }

    @Test
    public void customPercentRefusesOver100AndSavesAtThePercent() throws IOException {
        loadFromGallery(4000, 3000);
        tap(openList(R.id.ivSizePer, R.id.dialoglist_per), 0);
        assertEquals("4000 x 3000", size());
        Dialog percent = ShadowDialog.getLatestDialog();
        assertTextFits(percent.findViewById(R.id.edit1));
        ((EditText) percent.findViewById(R.id.edit1)).setText("150");
        percent.findViewById(R.id.lyOk).performClick();
        // Above 100 is refused; the loop then shows that empty and 0 both get the enter-a-size
        // toast.
        assertEquals("please Select less than 100%.!!", ShadowToast.getTextOfLatestToast());
        for (String none : new String[]{"", "0"}) {
            ((EditText) percent.findViewById(R.id.edit1)).setText(none);
            percent.findViewById(R.id.lyOk).performClick();
            assertEquals("Please enter Size (%)", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(percent.isShowing());
        ((EditText) percent.findViewById(R.id.edit1)).setText("50");
        percent.findViewById(R.id.lyOk).performClick();
        // 50% of 4000x3000 is 2000x1500. The saved file decodes at exactly that size, so Save
        // writes the scaled bitmap.
        assertEquals("2000.0 x 1500.0", size());

        Bitmap saved = BitmapFactory.decodeFile(save());
        assertEquals(2000, saved.getWidth());
        assertEquals(1500, saved.getHeight());
    }

    /** Taps Save and returns the path that the share screen opens on. */
    private String save() {
        // Runs queued main-thread work first so the load has settled before Save.
        shadowOf(Looper.getMainLooper()).idle();
        resizer.findViewById(R.id.relSave).performClick();
        TELMENIX_IMAGE_RESIZER_ShareActivity share = TestSupport.next(resizer, TELMENIX_IMAGE_RESIZER_ShareActivity.class);
        // The share screen gets the saved file's path in the uriData extra.
        return share.getIntent().getStringExtra("uriData");
    }

    @Test
    public void saveWritesJpegInAppFolderAndOpensShare() throws IOException {
        loadFromGallery(400, 300);
        // Row 6 is 854x480 for a landscape photo.
        tap(openList(R.id.ivReduce, R.id.dialoglist), 6);
        String path = save();
        File saved = new File(path);
        assertEquals(TestSupport.appFolder(), saved.getParentFile());
        // The saved file sits directly in the app folder and is named with digits only, plus .jpg.
        assertTrue(saved.getName().matches("\\d+\\.jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertEquals(854, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
        // The first broadcast asks the media scanner to scan the whole app folder.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(TestSupport.appFolder()), scan.getData());
        // A successful save starts the share screen and finishes this one.
        assertTrue(resizer.isFinishing());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws IOException {
        loadFromGallery(400, 300);
        // a file where the app's folder goes: no image can be written into it
        assertTrue(TestSupport.appFolder().createNewFile());
        shadowOf(Looper.getMainLooper()).idle();
        // Clears earlier starts so the null check below sees only what this Save started.
        shadowOf(resizer).clearNextStartedActivities();
        resizer.findViewById(R.id.relSave).performClick();
        assertEquals("Could not save the image!!! ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(resizer).getNextStartedActivity());
        assertFalse(resizer.isFinishing());
    }

    @Test
    public void saveWithoutPresetKeepsTheShownFrame() throws IOException {
        loadFromGallery(400, 300);
        Bitmap saved = BitmapFactory.decodeFile(save());
        assertNotNull(saved);
        // With no preset, Save writes at the preview frame's width, and the height follows the
        // photo's 4:3 ratio to within a pixel.
        int frameWidth = resizer.findViewById(R.id.frameImage).getWidth();
        assertEquals(frameWidth, saved.getWidth());
        assertEquals(frameWidth * 3 / 4, saved.getHeight(), 1);
    }
}
