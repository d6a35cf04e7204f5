/* Stand-in for the multidex support library's MultiDexApplication: a plain platform Application. */
package android.support.multidex;

import android.app.Application;

/**
 * There is no attachBaseContext override here, whereas the library's class calls MultiDex.install
 * there.
 */
public class MultiDexApplication extends Application {
}
