/*
 * Offers three ways to sign in: the login dialog from the base class, the sign-up screen, and
 * social sign-in. Social sign-in hands its token to the shared RoleContext, whose result arrives
 * as a SocialLoginEvent while this screen is started. On success the screen returns to
 * HomeActivity and has the user and the forum tree fetched through the same RoleContext.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.signin.SocialSignIn;
import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.model.event.SocialLoginEvent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ways to sign in: the login dialog, sign-up, and social log-in, whose result arrives as a
 * SocialLoginEvent.
 */
public class LoginOptionsActivity extends AbstractNavDrawerActivity {

    /**
     * Set in onCreate. It is used by the sign-in callback and by onEvent, which can only run after
     * onStart has registered this object.
     */
    private RoleContext rc;

    /**
     * As with LoginEvent, success is judged by whether a token was stored in preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocialLoginEvent event) {
        if (BoardsApplication.getTokenFromPreferences() == null) {
            Toast.makeText(BoardsApplication.getInstance(), getString(R.string.login_error_feedback),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BoardsApplication.getInstance(), getString(R.string.login_success_feedback),
                    Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, HomeActivity.class);
            // If a HomeActivity is already in the task, CLEAR_TOP brings it forward and closes the
            // screens above it, this one included.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // The user id was saved by the login.
            rc.getUser(BoardsApplication.getUserIdFromPreferences());
            // Both requests go through the same RoleContext holder that made the social login.
            rc.getForumTree();
        }
    }

    @Override
    protected void onNavItemSelected(final int id) {
        // 102 is the login item of the standard drawer.
        if (id == 102) {
            // Already on the login options: go straight to the login dialog.
            showLoginDialog();
        } else {
            super.onNavItemSelected(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.login_text));
        getLayoutInflater().inflate(R.layout.content_login_options,
                (ViewGroup) findViewById(R.id.content_frame));

        rc = RoleContext.getRoleContextHolder();

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        });

        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginOptionsActivity.this, SignupActivity.class));
            }
        });

        // The provider hands back its token, which the forum exchanges for a login.
        findViewById(R.id.social_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialSignIn.signIn(LoginOptionsActivity.this, new SocialSignIn.Callback() {
                    @Override
                    public void onSignedIn(String token) {
                        // No token exists yet, so the role is created with null before the social
                        // login request is made.
                        rc.setRole(RoleFactory.createRole(null));
                        // The result is not returned here; it arrives later in onEvent.
                        rc.socialLogin(token, SocialSignIn.PROVIDER);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Events posted while this screen is stopped are not delivered to it, because it is
        // unregistered.
        EventBus.getDefault().unregister(this);
    }
}
