/*
 * Backs the create-thread screen: it pre-fills a title and body from the launching intent and
 * submits them to the forum given by the "forumid" extra. Pressing create with a non-empty body
 * calls the role's createThread and shows a progress dialog. A CreateThreadEvent, received while
 * the fragment is registered with EventBus between onStart and onStop, sends analytics hits,
 * closes the activity and dismisses the dialog. An UnsupportedOperationException from the role
 * sends the user to the login options screen instead.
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
import com.zenrerio.boards.ie.model.event.CreateThreadEvent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThreadFragment extends Fragment {
	private EditText postTitle;
	private EditText postText;
	private int forumid;
	private RoleContext rc;
	private ProgressDialog mProgressIndicator;

	@Subscribe
	public void onEventMainThread(CreateThreadEvent createThreadEvent) {
		Tracker gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);
		gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
		gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
		gaTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("create_thread_button_press").setLabel(String.valueOf(BoardsApplication.getUserIdFromPreferences())).setValue(1L).build());

		getActivity().finish();
		mProgressIndicator.dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rc = RoleContext.getRoleContextHolder();
		// The role is built from the token saved in preferences, so createThread runs with
		// whatever login state is stored when the form opens.
		rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
		Intent intent = getActivity().getIntent();

		forumid = intent.getIntExtra("forumid", 0);
		String title = intent.getStringExtra("title");
		// Missing extras become empty strings so Html.fromHtml always receives text.
		if (title == null) {
			title = "";
		}
		String text = intent.getStringExtra("text");
		if (text == null) {
			text = "";
		}

		mProgressIndicator = new ProgressDialog(getActivity());
		// The edit fields and buttons are looked up in the activity's view hierarchy, so the
		// activity must already hold them when onActivityCreated runs.
		postTitle = (EditText) getActivity().findViewById(R.id.PostEditTitle);
		postTitle.setText(Html.fromHtml(title));
		postText = (EditText) getActivity().findViewById(R.id.PostEditText);
		postText.setBackgroundDrawable(null);
		postText.setText(Html.fromHtml(text));

		Button createButton = (Button) getActivity().findViewById(R.id.CreateButton);
		createButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Only the body is required; an empty title is still submitted.
					if (postText.getText().length() > 0) {
						// The request only starts the creation; completion arrives later as a
						// CreateThreadEvent, which is what dismisses the dialog shown next.
						rc.createThread(forumid, postTitle.getText().toString(), postText.getText().toString());
						mProgressIndicator.setMessage("Loading... please wait");
						mProgressIndicator.show();
					} else {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.thread_blank), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedOperationException e) {
					showLoginDialog();
				}
			}
		});

		Button cancelButton = (Button) getActivity().findViewById(R.id.CancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.thread_discarded), Toast.LENGTH_SHORT).show();
					// Cancelling sends nothing and just closes the screen after a toast.
					getActivity().finish();
				} catch (UnsupportedOperationException e) {
					showLoginDialog();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_create_thread, container, false);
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
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	void showLoginDialog() {
		startActivity(new Intent(getActivity(), LoginOptionsActivity.class));
	}

}
