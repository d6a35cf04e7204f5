/* Stand-in for FragNav's FragNavController: only its builder, newBuilder(...), which keeps the fragment manager, container id, root fragments and root listener it is given. */
package com.ncapdevi.fragnav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RootFragmentListener is empty in this stub; FragNav's declares getRootFragment(int index), and
 * its Builder has a build().
 */
public class FragNavController {

    /** Listener for the root fragments; the app's host activity only marks itself with it. */
    public interface RootFragmentListener {
    }

    /** Starts a builder for a controller putting its fragments into containerId of fragmentManager. */
    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    public static class Builder {
        final Bundle savedInstanceState;
        final FragmentManager fragmentManager;
        final int containerId;
        final List<Fragment> rootFragments = new ArrayList<>();
        RootFragmentListener rootListener;
        int tabCount;

        Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        /** The root fragment of each tab, in tab order. */
        public Builder rootFragments(List<Fragment> rootFragments) {
            this.rootFragments.clear();
            this.rootFragments.addAll(rootFragments);
            return this;
        }

        /** The root listener and the number of tabs. */
        public Builder rootFragmentListener(RootFragmentListener rootListener, int tabCount) {
            this.rootListener = rootListener;
            this.tabCount = tabCount;
            return this;
        }
    }
}
