// Stand-in for support-v4's ActivityOptionsCompat as ARouter 1.5.2 names it (stubs/).
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    public Bundle toBundle() {
        return null;
    }
}
