package com.example.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stand-in for a social sign-in provider's client. Its sign-in screen is a plain dialog asking for
 * the account name (an EditText with id android.R.id.edit); OK hands back the provider token
 * "social-token-" + account name. It checks nothing itself: the forum server judges the token.
 */
public class SocialSignIn {

    /**
     * The provider name sent with the token.
     */
    public static final String PROVIDER = "standin";

    public interface Callback {
        void onSignedIn(String token);
    }

    public static void signIn(Activity activity, final Callback callback) {
        final EditText account = new EditText(activity);
        account.setId(android.R.id.edit);
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setView(account)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSignedIn("social-token-" + account.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
