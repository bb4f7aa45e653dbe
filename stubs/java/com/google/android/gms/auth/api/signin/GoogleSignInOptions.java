// Stand-in for Google Sign-In (stubs/), written from the app's calls.
package com.google.android.gms.auth.api.signin;

/** The stand-in signs in the same way whatever the options. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions base) {}
        public Builder requestIdToken(String serverClientId) { return this; }
        public Builder requestEmail() { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
