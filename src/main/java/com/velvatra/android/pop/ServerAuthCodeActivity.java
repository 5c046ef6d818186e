/*
 * Runs Google Sign-In asking for email, the Drive app-data scope and a server auth code, then
 * shows that code in the TextView with id code. onCreate checks the client ID format, builds the
 * options and client, and starts sign-in only on the first creation. The sign-in screen's result
 * comes back through onActivityResult, matched by RC_SIGN_IN. signInClient must be set in onCreate
 * before startSignIn uses it. A failed sign-in is logged and leaves the text unchanged.
 */
package com.velvatra.android.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

/**
 * Starts Google Sign-In and shows the returned server auth code.
 */
public class ServerAuthCodeActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ServerAuthCodeActivity";

    /**
     * onActivityResult handles only results carrying this request code and ignores all others.
     */
    private static final int RC_SIGN_IN = 9003;

    /**
     * Assigned in onCreate before startSignIn is called, so startSignIn must not run earlier or it
     * would dereference null.
     */
    private GoogleSignInClient signInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_code);

        // This check only warns through a log line and a toast; onCreate carries on and builds the
        // sign-in options even when the ID is malformed.
        validateClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");

        // Sign-in options with the Drive app-data scope and the server client ID.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                        .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .requestEmail()
                        .build();

        signInClient = GoogleSignIn.getClient(this, gso);

        // onCreate runs again whenever the activity is recreated, so sign-in starts only on the
        // first creation.
        if (savedInstanceState == null) {
            startSignIn();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void startSignIn() {
        // The result is delivered to onActivityResult with RC_SIGN_IN.
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Extract the server auth code from the completed sign-in task.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String authCode = account.getServerAuthCode();
                ((TextView) findViewById(R.id.code)).setText(authCode);
            } catch (ApiException e) {
                // The code view is not updated on failure, so it keeps whatever text it held
                // before.
                Log.w(TAG, "Sign-in failed", e);
            }
        }
    }

    private void validateClientId(String id) {
        // trim means surrounding spaces still pass, e.g. " x.apps.googleusercontent.com " is
        // accepted, while any other ending triggers the warning; a null id would throw here.
        if (!id.trim().endsWith(".apps.googleusercontent.com")) {
            String message = "Invalid server client ID in strings.xml, must end with " +
                    ".apps.googleusercontent.com";
            Log.w(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
