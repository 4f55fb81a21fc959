/*
 * Tests VolleyPost against the backend at bluesense.example, whose /a/ paths answer a GET with the
 * forms posted there. A queued reading reaches sync.php and raises notification 33. A rejected
 * post stays in the upload queue and goes out again with the next drain. The other post methods
 * send their forms to their own paths through one shared request queue. Each test marks its values
 * with a random UUID so that posts from earlier tests do not match.
 */
package in.ixtazo.bluesense.recordhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.volley.NetworkDispatcher;

import in.ixtazo.bluesense.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class VolleyPostTest {
    private VolleyPost post;
    private String tag;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.grantAll();
        post = VolleyPost.getInstance(TestSupport.app());
        // A fresh UUID per test keeps the counts and substring checks to this test's own posts.
        tag = UUID.randomUUID().toString();
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    private static String posted(String path) {
        return TestSupport.fetch("https://bluesense.example/a/" + path);
    }

    @Test
    public void queuedReadingReachesSyncAndPostsTheUploadNotification() {
        // The tag is sent as the temperature so this reading can be found in the backend's answer.
        TestSupport.uploadReading("F0:00:00:00:00:01", tag, "40.0");
        NotificationManager manager = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the upload completes, so the test waits for id 33.
        TestSupport.await("the upload notification", () -> shadowOf(manager).getNotification(33) != null);
        Notification notification = shadowOf(manager).getNotification(33);
        assertEquals("Data uploading", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void failedPostIsKeptAndSentAgainWithTheNextDrain() {
        // The map holds only a temperature, and the backend lists it under "rejected".
        Map<String, String> rejected = new HashMap<>();
        rejected.put("device_temperature", tag);
        post.storeInQueue(rejected);
        TestSupport.await("the first rejection", () -> count(posted("sync.php"), tag) == 1);
        // A map without its own upload time goes with the time of the post.
        String answer = posted("sync.php");
        // The tag is searched only after the "rejected" key, and the form is cut from the nearest
        // '{' before it to the next '}'. For example, {"device_temperature": "tag", "Upload_time":
        // "…"} yields the text between those braces.
        int at = answer.indexOf(tag, answer.indexOf("\"rejected\""));
        String form = answer.substring(answer.lastIndexOf('{', at), answer.indexOf('}', at));
        assertTrue(form, form.contains("\"Upload_time\": "));
        TestSupport.await("the rejected post back in the queue", () -> queued().contains(rejected));
        // The next reading drains the queue: the kept post goes again, beside the new one.
        TestSupport.uploadReading("F0:00:00:00:00:02", "20.0", "40.0");
        // A count of two in sync.php means the kept post was sent a second time.
        TestSupport.await("the second attempt", () -> count(posted("sync.php"), tag) == 2);
    }

    private Collection<?> queued() {
        try {
            Field queue = VolleyPost.class.getDeclaredField("uploadQueue");
            queue.setAccessible(true);
            return (Collection<?>) queue.get(post);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A limit of -1 keeps trailing empty pieces, so a match at the very end still counts. For
     * example, "a1b1" split on "1" gives three pieces, so the count is 2.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void otherPostsSendTheirFormsToTheirPaths() {
        // The number of live dispatcher threads is taken before any post is made.
        long dispatchers = dispatcherThreads();
        post.postUIDScan("ignored", "uid-" + tag);
        post.postScan("credit", "c-" + tag);
        post.postArrayBundle(new String[]{"a-" + tag, "b"});
        post.postArrayBundle(new String[]{"x-" + tag}, "U1");
        post.postArrayBundle(new String[]{"m-" + tag}, "U2", "hello");
        TestSupport.await("the forms", () -> posted("postUIDScan.php").contains("\"uid\": \"uid-" + tag + "\"")
                && posted("post_credits.php").contains("\"credit\": \"c-" + tag + "\"")
                && posted("post_tempsense.php").contains("\"MESSAGE\": \"hello\""));
        String bundles = posted("post_tempsense.php");
        // postArrayBundle sends array elements under their indexes as keys, so "0" holds the first
        // element and "1" the second.
        assertTrue(bundles, bundles.contains("\"0\": \"a-" + tag + "\"") && bundles.contains("\"1\": \"b\""));
        // The overloads that take a UID add it to the form as "UID".
        assertTrue(bundles, bundles.contains("\"0\": \"x-" + tag + "\"") && bundles.contains("\"UID\": \"U1\""));
        assertTrue(bundles, bundles.contains("\"0\": \"m-" + tag + "\"") && bundles.contains("\"UID\": \"U2\""));
        // All posts share the one request queue: no dispatcher threads are added per call.
        assertEquals(dispatchers, dispatcherThreads());
    }

    /**
     * Only live NetworkDispatcher threads are counted; each request queue runs its own set of
     * them.
     */
    private static long dispatcherThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }
}
