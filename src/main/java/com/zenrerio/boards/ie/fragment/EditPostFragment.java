/*
 * Edits a post. onActivityCreated sets the role on the shared RoleContext holder, reads postid and
 * text from the host intent, fills the post field and wires save and cancel. Save sends editPost
 * and shows a progress dialog. The CreatePostEvent handler, live only between onStart and onStop,
 * dismisses the dialog and finishes the activity. Cancel shows a toast and finishes at once.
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
import org.greenrobot.eventbus.ThreadMode;

/**
 * Editor for one of the user's own posts. postid and text come from the intent; the new text and
 * a reason go through RoleContext.editPost, and the screen closes when the result arrives.
 */
public class EditPostFragment extends Fragment {

    private ProgressDialog mProgressIndicator;
    private EditText postText;
    private EditText reasonText;
    /**
     * 0 when the intent lacks a postid extra.
     */
    private int postid;
    private RoleContext rc;

    /**
     * The facade answers an edit with a CreatePostEvent, posted on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreatePostEvent postEvent) {
        mProgressIndicator.dismiss();
        getActivity().finish();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reset from the stored token each time, because the holder is shared with other screens.
        rc = RoleContext.getRoleContextHolder();
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

        Intent intent = getActivity().getIntent();
        postid = intent.getIntExtra("postid", 0);
        String text = intent.getStringExtra("text");
        // A missing text extra becomes an empty string, so the field starts empty instead of null
        // being passed on.
        if (text == null) {
            text = "";
        }

        mProgressIndicator = new ProgressDialog(getActivity());

        postText = (EditText) getActivity().findViewById(R.id.PostEditText);
        // The text arrives as html with paragraph breaks; the field shows it as plain text.
        postText.setText(Html.fromHtml(text));
        postText.requestFocus();
        // Puts the cursor after the last character, so typing continues at the end of the loaded
        // text.
        postText.setSelection(postText.getText().length());

        reasonText = (EditText) getActivity().findViewById(R.id.ReasonEditText);

        Button createButton = (Button) getActivity().findViewById(R.id.CreateButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Only the text must not be empty; the reason may be.
                    if (postText.getText().length() <= 0) {
                        Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.post_blank),
                            Toast.LENGTH_SHORT).show();
                    }
                    else {
                        rc.editPost(postid, postText.getText().toString(), reasonText.getText().toString());
                        // Shown only after editPost returns. When the role throws, control jumps
                        // to the catch and no dialog is left showing.
                        mProgressIndicator.setMessage("Loading... please wait");
                        mProgressIndicator.show();
                    }
                } catch(UnsupportedOperationException e) {
                    // Signed out: the anonymous role refuses, so the login options open instead.
                    showLoginDialog();
                }
            }
        });

        Button cancelButton = (Button) getActivity().findViewById(R.id.CancelButton);
        // Cancel sends nothing and waits for no event; whatever was typed is dropped with the
        // activity.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getActivity(),
                    getActivity().getResources().getString(R.string.post_discarded),
                    Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_post, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart. The subscriber is not sticky, so an event posted
        // while stopped is missed.
        EventBus.getDefault().unregister(this);
    }

    void showLoginDialog() {
        Intent intent = new Intent(getActivity(), LoginOptionsActivity.class);
        startActivity(intent);
    }
}
