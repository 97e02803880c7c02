/*
 * Helpers the screen tests share: writing real JPEG files into the app folder, a fake gallery
 * provider, resetting FileProvider's static cache, following one started screen to the next, and
 * running the main looper until background work has come back. Two of them change global state:
 * the gallery provider stays registered under the media authority, and the reset clears a cache
 * that every activity shares.
 */
package telmenix.image.resizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the screen tests share: photos they make, the gallery, and following one screen to the next. */
final class TestSupport {

    private TestSupport() {
    }

    /** The folder where the app saves its images. */
    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Image Resizer");
    }

    /** Writes a width x height JPEG photo, left half red and right half blue. */
    static File jpeg(File file, int width, int height) throws IOException {
        // Creates the app folder on first use; a folder that already exists is fine.
        file.getParentFile().mkdirs();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Each row fills [y*width, y*width + width/2) with red and the rest with blue, so with
            // width 5, row 1 has indices 5 and 6 red and 7 to 9 blue; an odd width gives the extra
            // column to blue.
            Arrays.fill(pixels, y * width, y * width + width / 2, Color.RED);
            Arrays.fill(pixels, y * width + width / 2, (y + 1) * width, Color.BLUE);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90; the tests compare the file's byte length, not its pixel count, with the
            // size texts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The content URI that the gallery hands back for the file, with its path (none for null) in MediaStore's DATA column. */
    static Uri galleryUri(final File file) {
        // Replaces whatever provider held the media authority; every query answers one row,
        // whatever its URI or projection.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
                // A null file puts null in DATA, for a gallery entry that has no path.
                cursor.addRow(new Object[]{file == null ? null : file.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The media authority routes queries to the provider above; the path and id are never
        // looked at.
        return Uri.parse("content://media/external/images/media/1");
    }

    /**
     * FileProvider keeps the roots it read in a static cache, and each Robolectric test has an
     * external storage folder of its own: a test that shares or captures forgets the last one's.
     */
    static void forgetFileProviderRoots() {
        try {
            // Reads the private static field by name; if the field is absent, the test fails with
            // the AssertionError below.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that `from` started last, with the intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent off the shadow's queue, so each started screen can be followed only
        // once; if none was started this is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built with that very intent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main thread's queue until done holds, for work that another thread hands back to it. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep plus 20 ms of looper time, about 5 s of real
        // waiting; it returns without failing, so callers must check the result afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
