/*
 * Shows one user's profile, chosen in onCreate from the launching intent, with search links for
 * that user's posts and threads. On the signed-in user's own page it also offers private messages
 * and log out. onCreate asks the role for the user before any view exists; the answer arrives as a
 * sticky UserInfoEvent that onEvent receives once onStart registers, and it fills the text views
 * and hides the spinner. The rc field set in onCreate is reused for logging out: the button asks
 * the role to log out, and the LogoutEvent that follows resets the role, drops every held sticky
 * event and returns to the home screen.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.HomeActivity;
import com.zenrerio.boards.ie.activity.PrivateMessagesActivity;
import com.zenrerio.boards.ie.activity.SearchActivity;
import com.zenrerio.boards.ie.model.event.LogoutEvent;
import com.zenrerio.boards.ie.model.event.UserInfoEvent;
import com.zenrerio.boards.ie.model.user.BoardsUser;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.zenrerio.boards.ie.util.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A user's profile: name, title, post count and join date, with links to the user's posts and
 * threads. The user comes from the intent's userId extra, or is the signed-in user when it is
 * absent; that own profile also offers private messages and log out.
 */
public class UserInfoFragment extends Fragment {

    /**
     * This is the id of the profile being shown; every UserInfoEvent for a different id is
     * ignored.
     */
    private int userId;
    /**
     * This is true only when signed in and viewing one's own id. It decides whether the messages
     * and log out buttons are wired up or hidden.
     */
    private boolean ownProfile;
    /**
     * The plain-text user name, empty until the profile loads; it is used in the search screen
     * titles.
     */
    private String userName = "";
    private RoleContext rc;
    private TextView nameText;
    private TextView titleText;
    private TextView postCountText;
    private TextView joinDateText;
    private ProgressBar progressBar;

    /**
     * Sticky, and another user's details may still be held from an earlier screen, so only the
     * user asked for is shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoEvent event) {
        BoardsUser user = event.getUser();
        // EventBus holds one sticky event per type, so the held one can belong to a user seen
        // earlier. Say user 42 is asked for while user 7's event is still held: onStart delivers
        // user 7's event, it is dropped here, and the spinner stays until user 42's event arrives.
        if (user == null || user.getId() != userId) {
            return;
        }
        // The name is kept as plain text because it goes into search titles, while the title line
        // below keeps its HTML formatting.
        userName = Html.fromHtml(user.getUserName()).toString();
        nameText.setText(userName);
        titleText.setText(Html.fromHtml(user.getUserTitle()));
        postCountText.setText(getString(R.string.user_info_post_count, user.getPostCount()));
        joinDateText.setText(getString(R.string.user_info_join_date, DateUtils.getDateYMD(user.getJoinDate())));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The facade has cleared the token: the screen goes back to the signed-out home.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // A role is made from a null token to match the cleared token, so rc no longer carries the
        // signed-in role.
        rc.setRole(RoleFactory.createRole(null));
        // Lists held for the signed-out user must not show again.
        EventBus.getDefault().removeAllStickyEvents();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // CLEAR_TOP closes the screens stacked above an existing HomeActivity instead of adding a
        // second home screen on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // This screen is finished as well, so pressing back does not return to a profile of the
        // signed-out user.
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int ownId = BoardsApplication.getUserIdFromPreferences();
        // With no userId extra, the signed-in user's own id from preferences is used.
        userId = getActivity().getIntent().getIntExtra("userId", ownId);
        // With no extra, userId always equals ownId, so isLogged is what keeps a signed-out
        // visitor from getting the own-profile buttons.
        ownProfile = BoardsApplication.isLogged() && userId == ownId;

        rc = RoleContext.getRoleContextHolder();
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        // This is sent before the views exist. The facade posts the answer as a sticky event, so
        // it waits until onStart registers instead of being lost.
        rc.getUser(userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_info, container, false);
        nameText = (TextView) v.findViewById(R.id.UserNameTextView);
        titleText = (TextView) v.findViewById(R.id.UserTitleTextView);
        postCountText = (TextView) v.findViewById(R.id.PostCountTextView);
        joinDateText = (TextView) v.findViewById(R.id.JoinDateTextView);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        Button postsButton = (Button) v.findViewById(R.id.UserPostsButton);
        postsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userName is read at click time, so a tap before the profile loads gives a title
                // with an empty name.
                openSearch(1, getString(R.string.user_info_posts_title, userName));
            }
        });
        Button threadsButton = (Button) v.findViewById(R.id.UserThreadsButton);
        threadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch(2, getString(R.string.user_info_threads_title, userName));
            }
        });

        Button messagesButton = (Button) v.findViewById(R.id.PrivateMessagesButton);
        Button logoutButton = (Button) v.findViewById(R.id.LogoutButton);
        if (ownProfile) {
            messagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), PrivateMessagesActivity.class));
                }
            });
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The role is rebuilt from the current token first, so the logout goes through
                    // a role that matches whoever is now signed in.
                    rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
                    rc.logout();
                }
            });
        } else {
            // On another user's profile, both own-profile buttons are removed from the layout
            // rather than just disabled.
            messagesButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * searchType 1 lists the user's posts, 2 the user's threads; the title goes to the action bar.
     */
    private void openSearch(int searchType, String title) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("userId", userId);
        intent.putExtra("actionBarString", title);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens after onCreateView, so a held UserInfoEvent delivered here can fill
        // the views; onStop unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
