/*
 * Collects a reason for reporting a post and sends it through RoleContext.reportPost. The post id
 * comes from the "messageid" Intent extra and the role from the stored token, while the reason
 * field starts empty. After a send, a progress dialog shows until a ReportPostEvent arrives on the
 * EventBus; the handler then sends analytics hits, dismisses the dialog and closes the activity.
 * Registration lasts only between onStart and onStop, and an UnsupportedOperationException raised
 * in a click handler opens the login options screen.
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
import com.zenrerio.boards.ie.model.event.ReportPostEvent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportFragment extends Fragment {

    private ProgressDialog mProgressIndicator;
    private EditText reasonText;
    /**
     * Id of the post being reported, from the "messageid" extra; it is 0 if the extra is absent.
     */
    private int postId;
    private RoleContext rc;

    /**
     * Sends three hits to the app tracker before closing: two screen views carrying custom
     * dimensions 1 and 2, the join date and user group from preferences, and one ui_action event
     * labelled with the user id, with value 1.
     */
    @Subscribe
    public void onEventMainThread(ReportPostEvent postEvent) {
        Tracker gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);
        gaTracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        gaTracker.send(new HitBuilders.EventBuilder()
              .setCategory("ui_action")
              .setAction("report_button_press")
              .setLabel(String.valueOf(BoardsApplication.getUserIdFromPreferences()))
              .setValue(1L)
              .build());
        // The dialog must exist here, so this handler relies on onActivityCreated having run
        // before any event arrives.
        mProgressIndicator.dismiss();
        getActivity().finish();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rc = RoleContext.getRoleContextHolder();
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

        // Extract variables from intent
        postId = getActivity().getIntent().getIntExtra("messageid", 0);

        // Create progress indicator
        mProgressIndicator = new ProgressDialog(getActivity());

        // Set up post text field
        reasonText = (EditText) getActivity().findViewById(R.id.PostEditText);

        Button createButton = (Button) getActivity().findViewById(R.id.CreateButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A blank reason is rejected with the post_blank message; a reason made of
                    // spaces passes, since only the length is tested.
                    if (reasonText.getText().length() <= 0) {
                        Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.post_blank),
                            Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // An UnsupportedOperationException from reportPost skips the dialog and
                        // opens the login screen.
                        rc.reportPost(postId, reasonText.getText().toString());
                        mProgressIndicator.setMessage("Loading... please wait");
                        mProgressIndicator.show();
                    }
                } catch(UnsupportedOperationException e) {
                    showLoginDialog();
                }
            }
        });

        // Cancel shows report_discarded and closes the activity without sending a report.
        Button cancelButton = (Button) getActivity().findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.report_discarded),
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
        return inflater.inflate(R.layout.fragment_report, container, false);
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
        // Subscribed only while started, so a ReportPostEvent posted while the screen is stopped
        // is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the login options activity on top of this one.
     */
    void showLoginDialog() {
        Intent intent = new Intent(getActivity(), LoginOptionsActivity.class);
        startActivity(intent);
    }
}
