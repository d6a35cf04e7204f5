/* Stand-in for the support library's FragmentTransaction: wraps a platform FragmentTransaction. */
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        platform.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        platform.addToBackStack(name);
        return this;
    }

    /** Commits the transaction (scheduled on the main thread, like the platform commit). */
    public int commit() {
        return platform.commit();
    }
}
