// Stand-in for Google Sign-In (stubs/), written from the app's calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public final class GoogleSignIn {
    /** Accounts SignInHubActivity offers as rows to tap. */
    public static final List<GoogleSignInAccount> accounts = new ArrayList<>();

    private static GoogleSignInAccount last;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return last; }

    /** Fails with ApiException(12501) when data has no email. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) return new Task<>(null, new ApiException(12501));
        last = new GoogleSignInAccount(email, data.getStringExtra("displayName"), data.getStringExtra("idToken"));
        return new Task<>(last, null);
    }
}
