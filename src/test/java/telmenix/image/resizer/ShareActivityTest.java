/*
 * A single test that follows a saved image through the share screen: its details, the share
 * intent, deletion, and a second opening on the file once it is gone.
 */
package telmenix.image.resizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_MyCreationActivity;
import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_ShareActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsSharesAndDeletesSavedImage() throws Exception {
        // Clears FileProvider's cached roots so the URI below is built on this test's storage.
        TestSupport.forgetFileProviderRoots();
        File saved = TestSupport.jpeg(new File(TestSupport.appFolder(), "1234.jpg"), 640, 480);
        // as the resize screen's Save opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TELMENIX_IMAGE_RESIZER_ShareActivity.class).putExtra("uriData", saved.getPath());
        TELMENIX_IMAGE_RESIZER_ShareActivity share = Robolectric.buildActivity(TELMENIX_IMAGE_RESIZER_ShareActivity.class, open).setup().get();
        assertEquals("640x480", TestSupport.text(share, R.id.textViewImageInfoSize));
        // On this screen the size carries a KB suffix, bytes / 1024 truncated, so a 20,480-byte
        // file shows 20KB.
        assertEquals(saved.length() / 1024 + "KB", TestSupport.text(share, R.id.textViewImageInfoName));

        share.findViewById(R.id.share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://telmenix.image.resizer.provider/external/Image%20Resizer/1234.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Compared exactly, so the send intent may carry no flag other than the read grant.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());

        share.findViewById(R.id.delete).performClick();
        // No confirmation is asked here, unlike in the preview: the file is gone and the screen
        // finishes at once.
        assertFalse(saved.exists());
        assertTrue(share.isFinishing());
        TestSupport.next(share, TELMENIX_IMAGE_RESIZER_MyCreationActivity.class);

        // opened again on the deleted file, which decodes to null as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Same intent as before, so the path now names a missing file.
        share = Robolectric.buildActivity(TELMENIX_IMAGE_RESIZER_ShareActivity.class, open).setup().get();
        // A missing file has length 0, which is shown as 0KB.
        assertEquals("0KB", TestSupport.text(share, R.id.textViewImageInfoName));
    }
}
