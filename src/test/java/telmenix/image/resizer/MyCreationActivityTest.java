/*
 * Tests the creations grid and its preview screen on files written into the app folder before each
 * test, reaching the grid through the main screen as a user would. The preview decodes its image
 * on another thread, so openPreview waits with idleUntil, while tapCell returns at once for cases
 * where no image ever appears. FileProvider's cached roots are dropped first so that share URIs
 * are built against this test's own storage.
 */
package telmenix.image.resizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_MainActivity;
import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_MyCreationActivity;
import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_PreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    private File older;
    private File newer;

    @Before
    public void saveImages() throws Exception {
        TestSupport.forgetFileProviderRoots();
        // The two saved images differ in size, so the preview's size text shows which file was
        // opened.
        older = TestSupport.jpeg(new File(TestSupport.appFolder(), "1000.jpg"), 400, 300);
        newer = TestSupport.jpeg(new File(TestSupport.appFolder(), "2000.jpg"), 300, 200);
        // A .png name and an upper-case .JPG name, both holding JPEG content, that the grid must
        // leave out.
        TestSupport.jpeg(new File(TestSupport.appFolder(), "3000.png"), 10, 10);
        TestSupport.jpeg(new File(TestSupport.appFolder(), "4000.JPG"), 10, 10);
    }

    private TELMENIX_IMAGE_RESIZER_MyCreationActivity openMyCreation() {
        TELMENIX_IMAGE_RESIZER_MainActivity main = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        main.findViewById(R.id.btnCreationPhoto).performClick();
        return TestSupport.next(main, TELMENIX_IMAGE_RESIZER_MyCreationActivity.class);
    }

    /** Opens My Creation and taps the grid's cell at position. */
    private TELMENIX_IMAGE_RESIZER_PreviewActivity tapCell(int position) {
        TELMENIX_IMAGE_RESIZER_MyCreationActivity creation = openMyCreation();
        GridView grid = creation.findViewById(R.id.grid_view1);
        // The cell view comes from the grid's own adapter, and the position also serves as the row
        // id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return TestSupport.next(creation, TELMENIX_IMAGE_RESIZER_PreviewActivity.class);
    }

    /** As tapCell, then waits until the preview shows the image. */
    private TELMENIX_IMAGE_RESIZER_PreviewActivity openPreview(int position) throws InterruptedException {
        final TELMENIX_IMAGE_RESIZER_PreviewActivity preview = tapCell(position);
        // The drawable stays null until the background decode is handed back to the main thread.
        TestSupport.idleUntil(() -> ((ImageView) preview.findViewById(R.id.imageView1)).getDrawable() != null);
        return preview;
    }

    @Test
    public void gridListsJpgFilesLastNameFirst() {
        GridView grid = openMyCreation().findViewById(R.id.grid_view1);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(grid.getAdapter().getItem(i));
        }
        // 2000.jpg comes before 1000.jpg, and neither of the other two files appears; the
        // adapter's items are absolute paths.
        assertEquals(List.of(newer.getAbsolutePath(), older.getAbsolutePath()), shown);
    }

    @Test
    public void tapOpensPreviewOfThatImage() throws InterruptedException {
        // Position 1 is the older, 400x300 image, because the newer name is listed first.
        TELMENIX_IMAGE_RESIZER_PreviewActivity preview = openPreview(1);
        assertEquals(1, preview.getIntent().getIntExtra("position", -1));
        assertNotNull(((ImageView) preview.findViewById(R.id.imageView1)).getDrawable());
        assertEquals("400x300", TestSupport.text(preview, R.id.textViewImageInfoSize));
        // The size is bytes / 1024 truncated, with no unit on this screen, so a 5,000-byte file
        // shows 4.
        assertEquals(String.valueOf(older.length() / 1024), TestSupport.text(preview, R.id.textViewImageInfoName));
    }

    @Test
    public void previewOfEmptyFileShowsItsSize() throws Exception {
        // Named 5000.jpg so that it sorts first, at position 0.
        assertTrue(new File(TestSupport.appFolder(), "5000.jpg").createNewFile());
        // as on a device, a file that holds no image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Uses tapCell rather than openPreview because no drawable ever appears; 0 bytes / 1024
        // gives 0.
        assertEquals("0", TestSupport.text(tapCell(0), R.id.textViewImageInfoName));
    }

    @Test
    public void previewSharesThroughFileProvider() throws InterruptedException {
        TELMENIX_IMAGE_RESIZER_PreviewActivity preview = openPreview(0);
        preview.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected URI goes through the app's FileProvider authority, with the space in the
        // folder name escaped as %20.
        assertEquals(Uri.parse("content://telmenix.image.resizer.provider/external/Image%20Resizer/2000.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the read grant is checked here; other flags may also be set.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void previewDeletesOnlyOnceConfirmed() throws InterruptedException {
        TELMENIX_IMAGE_RESIZER_PreviewActivity preview = openPreview(0);
        preview.findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted dismiss and click work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newer.exists());
        assertFalse(preview.isFinishing());

        preview.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        // Only the file that was shown is deleted; the preview then finishes and opens the grid
        // again.
        assertTrue(older.exists());
        assertTrue(preview.isFinishing());
        TestSupport.next(preview, TELMENIX_IMAGE_RESIZER_MyCreationActivity.class);
    }

    @Test
    public void previewBackGoesThroughInterstitial() throws InterruptedException {
        TELMENIX_IMAGE_RESIZER_PreviewActivity preview = openPreview(0);
        preview.findViewById(R.id.relBack).performClick();
        // The interstitial stub calls onAdClosed inside show, so the screen finishes within the
        // click.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void missingFolderLeavesGridEmpty() {
        // Files go first, because File.delete fails on a folder that is not empty.
        for (File file : TestSupport.appFolder().listFiles()) {
            file.delete();
        }
        TestSupport.appFolder().delete();
        // With no folder the grid gets no adapter at all, not an empty one.
        assertNull(((GridView) openMyCreation().findViewById(R.id.grid_view1)).getAdapter());
    }
}
