// Stand-in for support-v4's Fragment as ARouter 1.5.2 names it (stubs/): no route of this app is
// such a fragment.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
