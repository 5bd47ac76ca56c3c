/*
 * Shows a form for writing a private message, prefilled from the launching Intent, and sends it
 * through RoleContext.createPM. onActivityCreated sets the role from the token kept in
 * preferences, fills the recipient, subject and body fields and wires the create and cancel
 * buttons. A send shows a progress dialog; a PMEvent received from the EventBus then closes the
 * activity and dismisses the dialog. The fragment is subscribed only between onStart and onStop,
 * and an UnsupportedOperationException raised in a click handler opens the login options screen
 * instead.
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
import com.zenrerio.boards.ie.model.event.PMEvent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PMFragment extends Fragment {

    /**
     * Form fields found on the hosting activity's view after onCreateView has inflated the layout,
     * so they are valid only from onActivityCreated on.
     */
    private EditText recipientText;
    private EditText subjectText;
    private EditText messageText;
    /**
     * Created in onActivityCreated but shown only once a send has started; the event handler
     * dismisses it.
     */
    private ProgressDialog mProgressIndicator;
    /**
     * Id of the message being replied to, read from the "parentpmid" extra; it is 0 when the extra
     * is absent and is passed to createPM unchanged.
     */
    private int parentpmid;
    /**
     * Holder obtained from RoleContext.getRoleContextHolder; its role is set in onActivityCreated
     * before either button can be pressed.
     */
    private RoleContext rc;

    /**
     * Runs for any PMEvent posted while registered; it ends the activity and dismisses the dialog,
     * so it relies on onActivityCreated having created the dialog.
     */
    @Subscribe
    public void onEventMainThread(PMEvent pmEvent) {
        getActivity().finish();
        mProgressIndicator.dismiss();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rc = RoleContext.getRoleContextHolder();
        // The role is rebuilt from the stored token each time the screen is created; an
        // UnsupportedOperationException from createPM is caught in the click handler and leads to
        // the login screen.
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

        // Extract variables from intent
        Intent intent = getActivity().getIntent();
        // Each extra may be missing, and a null one leaves its field empty. Present values are
        // parsed as HTML, so markup becomes styled text and entities are decoded.
        String to = intent.getStringExtra("to");
        String subject = intent.getStringExtra("subject");
        String message = intent.getStringExtra("message");
        parentpmid = intent.getIntExtra("parentpmid", 0);

        // Create progress indicator
        mProgressIndicator = new ProgressDialog(getActivity());

        recipientText = (EditText) getActivity().findViewById(R.id.PostEditTo);
        if (to != null) {
            recipientText.setText(Html.fromHtml(to));
        }

        subjectText = (EditText) getActivity().findViewById(R.id.PostEditTitle);
        if (subject != null) {
            subjectText.setText(Html.fromHtml(subject));
        }

        // Set up post text field
        messageText = (EditText) getActivity().findViewById(R.id.PostEditText);
        if (message != null) {
            messageText.setText(Html.fromHtml(message));
        }
        // Focus goes to the body with the cursor at its end, so prefilled text can be continued
        // directly; for an empty body the selection is 0.
        messageText.requestFocus();
        messageText.setSelection(messageText.getText().length());

        Button createButton = (Button) getActivity().findViewById(R.id.CreateButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Checks run in the order recipient, subject, message, and only the first
                    // blank field is reported. Nothing is sent until all three have text; spaces
                    // count as text, since only the length is tested.
                    if (recipientText.getText().length() <= 0) {
                        Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.recipient_blank),
                            Toast.LENGTH_SHORT).show();
                    }
                    else if (subjectText.getText().length() <= 0) {
                        Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.subject_blank),
                            Toast.LENGTH_SHORT).show();
                    }
                    else if (messageText.getText().length() <= 0) {
                        Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.post_blank),
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The dialog is shown only after createPM returns; if createPM throws, it
                        // stays hidden and the login screen opens.
                        rc.createPM(recipientText.getText().toString(), subjectText.getText().toString(),
                                messageText.getText().toString(), parentpmid);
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
        return inflater.inflate(R.layout.fragment_create_pm, container, false);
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
        // The subscription lasts from onStart to onStop and is not sticky, so a PMEvent posted
        // while the screen is stopped does not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the login options activity on top of this one and leaves the form's contents as they
     * are.
     */
    void showLoginDialog() {
        Intent intent = new Intent(getActivity(), LoginOptionsActivity.class);
        startActivity(intent);
    }
}
