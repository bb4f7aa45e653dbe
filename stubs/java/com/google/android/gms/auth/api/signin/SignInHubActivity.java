// Stand-in for Google Sign-In (stubs/), written from the app's calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The sign-in screen: a row per GoogleSignIn.accounts, or an address typed and OK; back cancels. */
public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (GoogleSignInAccount a : GoogleSignIn.accounts) {
            TextView row = new TextView(this);
            row.setText(a.getEmail());
            row.setOnClickListener(v -> signIn(a.getEmail(), a.getDisplayName()));
            list.addView(row);
        }
        EditText email = new EditText(this);
        email.setId(getResources().getIdentifier("signInEmail", "id", getPackageName()));
        email.setHint("email");
        Button ok = new Button(this);
        ok.setId(getResources().getIdentifier("signInOk", "id", getPackageName()));
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            String typed = email.getText().toString().trim();
            if (!typed.isEmpty()) signIn(typed, null);
        });
        list.addView(email);
        list.addView(ok);
        setContentView(list);
    }

    private void signIn(String email, String displayName) {
        // No account or server is checked: the token is built from the email itself, where Google
        // Sign-In returns an ID token issued by Google, and only when one was requested.
        setResult(RESULT_OK, new Intent()
                .putExtra("email", email)
                .putExtra("displayName", displayName)
                .putExtra("idToken", "stand-in:" + email));
        finish();
    }
}
