/*
 * Shows a form for writing a forum post, with the body prefilled from the launching Intent, and
 * submits it through RoleContext.createPost. onActivityCreated sets the role from the stored
 * token, reads the thread and post ids, fills the text field and wires the create and cancel
 * buttons. A send shows a progress dialog that stays until a CreatePostEvent arrives on the
 * EventBus, which also finishes the activity. The fragment listens only between onStart and
 * onStop, and an UnsupportedOperationException raised in a click handler opens the login options
 * screen.
 */
package com.zenrerio.boards.ie.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.LoginOptionsActivity;
import com.zenrerio.boards.ie.model.event.CreatePostEvent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PostFragment extends Fragment {

    private ProgressDialog mProgressIndicator;
    private EditText postText;
    /**
     * Thread and post ids from the Intent extras; both default to 0 when absent and are passed to
     * createPost as given.
     */
    private int threadid;
    private int postid;
    private RoleContext rc;

    /**
     * Handles a CreatePostEvent posted while registered by closing the screen and dismissing the
     * dialog created in onActivityCreated.
     */
    @Subscribe
    public void onEventMainThread(CreatePostEvent postEvent) {
        getActivity().finish();
        mProgressIndicator.dismiss();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rc = RoleContext.getRoleContextHolder();
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

        // Extract variables from intent
        Intent intent = getActivity().getIntent();
        threadid = intent.getIntExtra("threadid", 0);
        postid = intent.getIntExtra("postid", 0);
        String text = intent.getStringExtra("text");
        // A missing "text" extra becomes an empty string, so the HTML parse and the cursor
        // placement below work with length 0.
        if (text == null) {
            text = "";
        }

        // Create progress indicator
        mProgressIndicator = new ProgressDialog(getActivity());

        // Set up post text field
        postText = (EditText) getActivity().findViewById(R.id.PostEditText);
        // Html.fromHtml turns markup in the prefilled text into styled text; on submit, toString
        // sends the plain characters without the styling.
        postText.setText(Html.fromHtml(text));
        postText.requestFocus();
        postText.setSelection(postText.getText().length());

        Button createButton = (Button) getActivity().findViewById(R.id.CreateButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Only an empty body is rejected; text made only of spaces passes the check.
                    if (postText.getText().length() <= 0) {
                        Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.post_blank),
                            Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // If createPost throws UnsupportedOperationException, the dialog below is
                        // never shown and the login screen opens instead.
                        rc.createPost(threadid, postText.getText().toString(), postid);
                        mProgressIndicator.setMessage("Loading... please wait");
                        mProgressIndicator.show();
                    }
                } catch(UnsupportedOperationException e) {
                    showLoginDialog();
                }
            }
        });

        // Cancel shows the post_discarded message and closes the activity without sending.
        Button cancelButton = (Button) getActivity().findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.post_discarded),
                        Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } catch(UnsupportedOperationException e) {
                    showLoginDialog();
                }
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_post, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts only from onStart to onStop, so an event posted while the screen
        // is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the login options activity on top of this form.
     */
    void showLoginDialog() {
        Intent intent = new Intent(getActivity(), LoginOptionsActivity.class);
        startActivity(intent);
    }
}
