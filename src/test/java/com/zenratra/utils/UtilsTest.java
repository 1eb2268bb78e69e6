/*
 * Checks three utilities on a Robolectric context: PreferenceStore's typed defaults and values,
 * including a stored object, as read back through a second getInstance call; LocaleUtils.decrypt
 * of a payload made by DevServer.seal, which must fail with the wrong key; and ImageLoader, which
 * shows a downloaded image, marks it cached, writes it to a file and fetches it only once.
 */
package com.zenratra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.zenratra.utils.http.HttpClientTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import devserver.DevServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferenceStoreKeepsTypesAndObjects() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        // Unset keys give -1 for an int, 0 for a long, an empty string and a null object.
        assertEquals(-1, prefs.getInt("n"));
        assertEquals(0, prefs.getLong("t"));
        assertEquals("", prefs.getString("s"));
        assertNull(prefs.getObject("list"));

        prefs.put("n", 2);
        prefs.put("t", 5L);
        prefs.put("b", true);
        prefs.putObject("list", new ArrayList<>(Arrays.asList("a", "b")));
        // A second getInstance call sees the values written through the first.
        PreferenceStore again = PreferenceStore.getInstance(context);
        assertEquals(2, again.getInt("n"));
        assertEquals(5L, again.getLong("t"));
        assertTrue(again.getBoolean("b"));
        assertEquals(Arrays.asList("a", "b"), again.getObject("list"));
    }

    @Test
    public void decryptOpensTheServersEncodingOnlyWithItsKey() throws Exception {
        // The é makes the text non-ASCII, so the round trip also checks UTF-8 handling.
        String json = "{\"version\":\"1\",\"cfg\":\"é\"}";
        String sealed = new String(DevServer.seal(json.getBytes(StandardCharsets.UTF_8), "app-key"), StandardCharsets.UTF_8);
        assertEquals(json, LocaleUtils.decrypt(sealed, "app-key"));
        try {
            LocaleUtils.decrypt(sealed, "other-key");
            // A wrong key must throw; returning any text at all fails the test.
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void imageLoaderShowsAndCachesADownloadOnce() throws Exception {
        DevServer server = DevServer.start();
        try {
            File dir = new File(context.getCacheDir(), "res");
            ResourceCache.getInstance().setCacheDir(dir.getPath() + File.separator);
            String url = server.domain() + "/icon.png";
            assertFalse(ImageCacheManager.getInstance().isCached(url));

            ImageView first = new ImageView(context);
            ImageLoader.getInstance().load(url, first);
            // drain waits for the download, then idling the main looper runs the work that sets
            // the drawable.
            HttpClientTest.drain();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(first.getDrawable());
            assertTrue(ImageCacheManager.getInstance().isCached(url));
            // The file on disk is named by getCacheFileName from the url's last path segment.
            assertTrue(new File(dir, CacheFileUtils.getCacheFileName("icon.png")).isFile());

            ImageView second = new ImageView(context);
            ImageLoader.getInstance().display(url, second);
            // display and preload of an already cached url must not download it again: the server
            // still counts one request.
            ResourceCache.getInstance().preload(url);
            HttpClientTest.drain();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(second.getDrawable());
            assertEquals(1, server.requests.size());
        } finally {
            server.stop();
        }
    }
}
