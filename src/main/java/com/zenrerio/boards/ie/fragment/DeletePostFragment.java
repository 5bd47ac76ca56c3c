/*
 * Deletes a post. onActivityCreated sets the shared RoleContext holder's role from the stored
 * token, reads postid from the host intent and wires the delete and cancel buttons. A non-empty
 * reason sends deletePost and shows a progress dialog. The fragment is registered with the default
 * EventBus only between onStart and onStop, and its CreatePostEvent handler dismisses the dialog
 * and finishes the activity.
 */
package com.zenrerio.boards.ie.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * Deletes one of the user's own posts, by the intent's postid, with a reason sent through
 * RoleContext.deletePost. The screen closes when the result arrives.
 */
public class DeletePostFragment extends Fragment {

    /**
     * Created in onActivityCreated and dismissed by the event handler, so it exists before any
     * result can arrive.
     */
    private ProgressDialog mProgressIndicator;
    private EditText reasonText;
    /**
     * 0 when the intent has no postid extra, and that value is still sent on delete.
     */
    private int postid;
    private RoleContext rc;

    /**
     * The facade answers a delete with a CreatePostEvent, posted on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreatePostEvent postEvent) {
        mProgressIndicator.dismiss();
        getActivity().finish();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The holder is shared with other screens, so the role is set here from the current token
        // before any call goes through it.
        rc = RoleContext.getRoleContextHolder();
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

        postid = getActivity().getIntent().getIntExtra("postid", 0);

        mProgressIndicator = new ProgressDialog(getActivity());

        reasonText = (EditText) getActivity().findViewById(R.id.ReasonEditText);
        // Looked up through the activity, which works because the fragment's view is attached by
        // the time onActivityCreated runs.
        reasonText.requestFocus();

        Button createButton = (Button) getActivity().findViewById(R.id.CreateButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // An empty reason only shows a toast: nothing is sent and no dialog appears.
                    // Whitespace alone counts as a reason.
                    if (reasonText.getText().length() <= 0) {
                        Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.delete_post_reason_blank),
                            Toast.LENGTH_SHORT).show();
                    }
                    else {
                        rc.deletePost(postid, reasonText.getText().toString());
                        // Shown only after deletePost returns. If the role throws, the dialog
                        // never appears and the catch opens the login options instead.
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
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_post, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The handler is not sticky, so a CreatePostEvent posted while this fragment is stopped is
        // not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    void showLoginDialog() {
        Intent intent = new Intent(getActivity(), LoginOptionsActivity.class);
        startActivity(intent);
    }
}
