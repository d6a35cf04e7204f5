/* Stand-in for the multidex support library: nothing to install on the hosts this app runs on. */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
