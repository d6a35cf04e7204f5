/* Stand-in for FragNav's FragNavController: only its builder, a(...), which keeps the fragment manager, container id, root fragments and root listener (b) it is given. */
package com.ncapdevi.fragnav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragNavController {

    /** Listener for the root fragments; the app's host activity only marks itself with it. */
    public interface b {
    }

    /** Starts a builder for a controller putting its fragments into containerId of fragmentManager. */
    public static a a(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new a(savedInstanceState, fragmentManager, containerId);
    }

    public static class a {
        final Bundle savedInstanceState;
        final FragmentManager fragmentManager;
        final int containerId;
        final List<Fragment> rootFragments = new ArrayList<>();
        b rootListener;
        int tabCount;

        a(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        /** The root fragment of each tab, in tab order. */
        public a a(List<Fragment> rootFragments) {
            this.rootFragments.clear();
            this.rootFragments.addAll(rootFragments);
            return this;
        }

        /** The root listener and the number of tabs. */
        public a a(b rootListener, int tabCount) {
            this.rootListener = rootListener;
            this.tabCount = tabCount;
            return this;
        }
    }
}
