// Stand-in for Google Sign-In (stubs/), written from the app's calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email, displayName, idToken;

    public GoogleSignInAccount(String email, String displayName) { this(email, displayName, "stand-in:" + email); }

    GoogleSignInAccount(String email, String displayName, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public String getIdToken() { return idToken; }
    /**
     * The ID is the email's hash read as an unsigned 32-bit number, where Google Sign-In returns
     * the account's own unique ID.
     */
    public String getId() { return Long.toString(email.hashCode() & 0xffffffffL); }
}
