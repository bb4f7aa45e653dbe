// Stand-in for Fresco (stubs/): its image pipeline needs native libraries that the JVM host
// cannot load. The app only initializes it; images are loaded through Glide.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
