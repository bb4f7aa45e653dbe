// Stand-in for Google Sign-In (stubs/), written from the app's calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) { this.context = context; }

    /** Starts SignInHubActivity (must be declared in the app manifest). */
    public Intent getSignInIntent() { return new Intent(context, SignInHubActivity.class); }
}
