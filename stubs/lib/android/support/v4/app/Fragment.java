/*
 * Stand-in for the old support-library Fragment, which Ion's Ion.with(Fragment)
 * overload names: javac needs the type to choose among Ion.with's overloads. Nothing creates it.
 */
package android.support.v4.app;

public class Fragment {
}
