/*
 * Checks PlayerFragment hosted in a bare FragmentActivity. The fragment shows the ForYou item's
 * three texts and gives its MediaPlayer the item's video URL, then starts it. Playback pauses and
 * resumes with the activity's lifecycle, and the player reaches its end state when the activity is
 * destroyed. The MediaPlayer is reached by reflection through the fragment's private player field.
 */
package in.ixtazo.bluesense.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.feed.model.ForYou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    private static final String VIDEO = "https://backend.example/media/cold-chain.mp4";

    @Test
    public void showsTheItemAndPlaysItsVideoPausingWithTheFragment() throws Exception {
        // The URL is registered with ShadowMediaPlayer with a 60000 ms duration and no preparation
        // delay, so the shadow player can load this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.app(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PlayerFragment fragment = PlayerFragment.newInstance(new ForYou("Cold chain", "Keeping vaccines cold", "Part 1", VIDEO), "forYou0", 0);
        // commitNow attaches the fragment at once, and idling the looper then runs the work it
        // posted, so its views exist before they are read.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cold chain", ((TextView) fragment.requireView().findViewById(R.id.authorNameTextView)).getText().toString());
        assertEquals("Keeping vaccines cold", ((TextView) fragment.requireView().findViewById(R.id.authorContentTextView)).getText().toString());
        assertEquals("Part 1", ((TextView) fragment.requireView().findViewById(R.id.songNameMTextView)).getText().toString());
        MediaPlayer mediaPlayer = mediaPlayerOf(fragment);
        // The player's data source must equal the one built from the item's video URL.
        assertEquals(DataSource.toDataSource(TestSupport.app(), Uri.parse(VIDEO)), ((ShadowMediaPlayer) Shadow.extract(mediaPlayer)).getDataSource());
        // Playback need not have started when the view is ready, so the test waits for isPlaying.
        TestSupport.await("playback", mediaPlayer::isPlaying);
        controller.pause();
        assertFalse(mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(mediaPlayer.isPlaying());
        // After pause, stop and destroy, the shadow player must be in END, meaning it was
        // released.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(mediaPlayer)).getState());
    }

    /**
     * The lookup depends on the private field names player and mediaPlayer; renaming either makes
     * the test fail with a ReflectiveOperationException.
     */
    private static MediaPlayer mediaPlayerOf(PlayerFragment fragment) throws ReflectiveOperationException {
        Field playerField = PlayerFragment.class.getDeclaredField("player");
        playerField.setAccessible(true);
        Object player = playerField.get(fragment);
        Field mediaPlayerField = player.getClass().getDeclaredField("mediaPlayer");
        mediaPlayerField.setAccessible(true);
        return (MediaPlayer) mediaPlayerField.get(player);
    }
}
