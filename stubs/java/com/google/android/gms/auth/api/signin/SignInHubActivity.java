// Stand-in for Google Sign-In (stubs/), written from the app's calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Lists GoogleSignIn.accounts and returns the first at once (RESULT_CANCELED if none). */
public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder list = new StringBuilder();
        for (GoogleSignInAccount a : GoogleSignIn.accounts) list.append(a.getEmail()).append('\n');
        TextView view = new TextView(this);
        view.setText(list);
        setContentView(view);
        if (GoogleSignIn.accounts.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            GoogleSignInAccount a = GoogleSignIn.accounts.get(0);
            setResult(RESULT_OK, new Intent()
                    .putExtra("email", a.getEmail())
                    .putExtra("displayName", a.getDisplayName())
                    .putExtra("idToken", "stand-in:" + a.getEmail()));
        }
        finish();
    }
}
