/*
 * Shows one feed video: it reads a ForYou item, tag and position from the arguments set by
 * newInstance, fills the title, description and subtitle views, and builds an ExoPlayer that
 * starts once prepared. The media source is cache-backed when ExoUtils.fileLocationType returns 1
 * and a default source otherwise. onResume plays, onPause pauses and onDestroy releases the player
 * and sets it to null. The checkAnd methods let an adapter steer playback by tag string, and they
 * do nothing while no player exists. As the cache listener, it also logs cache reads and
 * ignored-cache codes.
 */
package in.ixtazo.bluesense.feed;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player.Listener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.feed.model.ForYou;

public class PlayerFragment extends Fragment implements CacheDataSource.EventListener {
    /**
     * Argument bundle keys shared by newInstance, which writes them, and the lifecycle and check
     * methods, which read them.
     */
    private static final String TAG = "tag";
    private static final String DATA_MODEL = "sourceModel";
    private static final String POSITION = "position";
    private ExoPlayer player;
    private TextView track;
    private boolean userVisibleHint;
    private ForYou forYou;
    private PlayerView playerView;
    private ImageView playImageView;
    private TextView creator;
    private TextView desc;
    /**
     * Holds only the most recently created instance, since every newInstance call overwrites it,
     * until that instance is destroyed.
     */
    private static PlayerFragment kalturaPlayerFragment;

    /**
     * Also overwrites the static reference, so it points at the newest instance even if that
     * instance is never shown.
     */
    public static PlayerFragment newInstance(ForYou forYou, String tag, int position) {
        kalturaPlayerFragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable(DATA_MODEL, forYou);
        args.putString(TAG, tag);
        args.putInt(POSITION, position);
        kalturaPlayerFragment.setArguments(args);
        return kalturaPlayerFragment;
    }

    /**
     * Plays when visible and pauses otherwise; before setupPlayer has run, the player is null and
     * only the flag changes.
     */
    public void userVisibleHint(boolean isVisibleToUser) {
        this.userVisibleHint = isVisibleToUser;
        if (player != null) {
            if (userVisibleHint) {
                player.getPlayWhenReady();
                player.play();
            } else {
                player.pause();
            }
        }
    }

    public void checkAndPause() {
        if (player != null) {
            player.pause();
        }
    }

    public void checkAndDestroy(String tag) {
        if (player != null) {
            // Exact match on the tag, so a call for "forYou1" leaves the fragment tagged
            // "forYou12" alone even though the adapter's contains filter passed both.
            if (getArguments().getString(TAG).equals(tag)) {
                player.pause();
            }
        }
    }

    public void checkAndResume(String tag) {
        if (player != null) {
            if (getArguments().getString(TAG).equals(tag)) {
                player.getPlayWhenReady();
                player.play();
            }
        }
    }

    public void checkAndInstantiate(String tag) {
        if (player != null) {
            if (getArguments().getString(TAG).equals(tag)) {
                player.getPlayWhenReady();
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playImageView = view.findViewById(R.id.playImageView);
        playerView = view.findViewById(R.id.player_view);
        creator = view.findViewById(R.id.authorNameTextView);
        desc = view.findViewById(R.id.authorContentTextView);
        track = view.findViewById(R.id.songNameMTextView);
        // Without arguments, forYou stays null, no player is built and setPlayerListener below
        // does nothing.
        this.forYou = getArguments() != null ? getArguments().getParcelable(DATA_MODEL) : null;
        if (forYou != null) {
            setupPlayer(forYou);
        }
        // Must come after setupPlayer, since the listener is attached only to an existing player.
        setPlayerListener();
    }

    private void setPlayerListener() {
        if (player != null) {
            player.addListener(new Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Listener.super.onPlaybackStateChanged(playbackState);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Listener.super.onIsPlayingChanged(isPlaying);
                    // Hides the play icon on every change of playing state, whether playback
                    // started or stopped, since isPlaying is not consulted.
                    pauseIcon(false);

                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    Listener.super.onPlayerError(error);
                }

                @Override
                public void onPlayerErrorChanged(@Nullable PlaybackException error) {
                    Listener.super.onPlayerErrorChanged(error);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Listener.super.onPlaybackParametersChanged(playbackParameters);
                }


            });
        }
    }

    private void setupPlayer(ForYou forYou) {
        creator.setText(forYou.getTitle());
        desc.setText(forYou.getDescription());
        track.setText(forYou.getSubtitle());
        // The player is built only while the fragment is attached; requireActivity below likewise
        // throws when it is not.
        if (isAdded()) {
            this.player = new ExoPlayer.Builder(requireActivity()).build();
        }
        playerView.setPlayer(player);

        Uri url = Uri.parse(forYou.getVideoLink());
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(url)
                .setMimeType("video/mp4")
                .build();
        MediaSource mediaSource = null;
        // A result of 1 selects the cache-backed factory with this fragment as its cache event
        // listener, which is what routes calls to the two logging methods below.
        if (ExoUtils.fileLocationType(url) == 1) {
            mediaSource = ExoUtils.getCachedMediaSourceFactory(requireActivity(), this).createMediaSource(mediaItem);
        } else {
            mediaSource = ExoUtils.getDefaultMediaSourceFactory(requireActivity()).createMediaSource(mediaItem);
        }
        // setMediaSource replaces the playlist set by setMediaItem, so the source built above is
        // what actually plays.
        player.setMediaItem(mediaItem);
        player.setMediaSource(mediaSource);
        // With play-when-ready set before prepare, playback starts by itself as soon as enough
        // media has buffered.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        userVisibleHint(true);
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleHint(false);
        if (player != null)
            player.pause();
    }

    @Override
    public void onDestroy() {
        // Releasing frees the player's resources, and nulling it turns every later check method
        // and lifecycle call into a no-op.
        if (player != null) {
            player.release();
            player = null;
        }
        // Clears the static reference only if it still points here, so destroying an older
        // fragment keeps the newest instance's reference.
        if (kalturaPlayerFragment == this) {
            kalturaPlayerFragment = null;
        }
        super.onDestroy();
    }

    private void pauseIcon(boolean isVisible) {
        if (isVisible) {
            playImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
            playImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
        // Both cache callbacks only log under the "Lifecycle" tag and do not affect playback.
        Log.d("Lifecycle", String.format("onCachedBytesRead called, cacheSizeBytes is %d, cachedBytesRead is %d", cacheSizeBytes, cachedBytesRead));
    }

    @Override
    public void onCacheIgnored(int reason) {
        Log.d("Lifecycle", String.format("onCachedBytesIgnored, reason code: %d", reason));
    }
}
