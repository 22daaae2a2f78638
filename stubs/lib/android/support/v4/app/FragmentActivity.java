/*
 * Stand-in for the old support-library FragmentActivity, which Ion's Ion.with(Fragment) overload
 * names: the JVM loads it when it checks Ion's code. Nothing creates it.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
