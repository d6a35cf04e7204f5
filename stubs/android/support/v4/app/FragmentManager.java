/* Stand-in for the support library's FragmentManager: wraps the platform FragmentManager of the activity. */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return platform.executePendingTransactions();
    }

    public int getBackStackEntryCount() {
        return platform.getBackStackEntryCount();
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment fragment = platform.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    public void popBackStack() {
        platform.popBackStack();
    }

    /** The support fragments the platform manager holds, in the order it keeps them. */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : platform.getFragments()) {
            if (fragment instanceof Fragment) {
                fragments.add((Fragment) fragment);
            }
        }
        return fragments;
    }
}
