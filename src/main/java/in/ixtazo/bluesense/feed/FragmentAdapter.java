/*
 * Feeds ViewPager2 pages from a list of ForYou items, creating one PlayerFragment per position
 * tagged "forYou" plus the position, and controls playback of the fragments the activity's
 * fragment manager currently holds. playPause, destroy and instantiate each scan those fragments,
 * pick PlayerFragments whose tag contains "forYou" and call a check method that acts only when the
 * fragment's own tag matches the target. The adapter keeps the list it was given, so addNewData
 * changes the caller's list and getItemCount sees the new size, though addNewData itself does not
 * notify the adapter.
 */
package in.ixtazo.bluesense.feed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import in.ixtazo.bluesense.feed.model.ForYou;

import java.util.List;

public class FragmentAdapter extends FragmentStateAdapter {
    private final Context context;
    private final FragmentActivity activity;
    private List<ForYou> forYouList;

    public FragmentAdapter(Context context, @NonNull FragmentActivity activity, List<ForYou> forYouList) {
        super(activity);
        this.context = context;
        this.activity = activity;
        this.forYouList = forYouList;
    }

    /**
     * Removes every PlayerFragment in one transaction, committed with state loss allowed so it
     * does not throw after the activity has saved its state.
     */
    public void clear() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerFragment) {
                transaction.remove(fragment);
            }
        }
        activity.getSupportFragmentManager().getFragments().clear();
        transaction.commitAllowingStateLoss();
    }

    public void addNewData(List<ForYou> newItems) {
        forYouList.addAll(newItems);
    }

    public void playPause(boolean play) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerFragment) {
                // Needs arguments holding a "tag" string, or this throws a NullPointerException;
                // newInstance always sets them.
                if (fragment.getArguments().getString("tag").contains("forYou")) {
                    // Resume reaches only the fragment tagged for
                    // FeedFragment.currentForyouPosition, e.g. position 2 gives "forYou2", while
                    // pause reaches every forYou fragment.
                    if (play) {
                        ((PlayerFragment) fragment).checkAndResume("forYou" + FeedFragment.currentForyouPosition);
                    } else {
                        ((PlayerFragment) fragment).checkAndPause();
                    }
                }
            }
        }
    }

    /**
     * The matching fragment's checkAndDestroy only pauses its player; the player is released only
     * in the fragment's onDestroy.
     */
    private void destroy(int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerFragment) {
                if (fragment.getArguments().getString("tag").contains("forYou")) {
                    ((PlayerFragment) fragment).checkAndDestroy("forYou" + position);
                }
            }
        }
    }

    private void instantiate(int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerFragment) {
                if (fragment.getArguments().getString("tag").contains("forYou")) {
                    ((PlayerFragment) fragment).checkAndInstantiate("forYou" + position);
                }
            }
        }
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 3 gets tag "forYou3", the exact string the check methods compare against.
        return PlayerFragment.newInstance(forYouList.get(position), "forYou" + position, position);
    }

    @Override
    public int getItemCount() {
        return forYouList.size();
    }

}
