/* Stand-in for the support library's Fragment: the platform Fragment under the support name. */
package android.support.v4.app;

/**
 * Subclasses the platform Fragment, which the library's Fragment does not.
 */
public class Fragment extends android.app.Fragment {
}
