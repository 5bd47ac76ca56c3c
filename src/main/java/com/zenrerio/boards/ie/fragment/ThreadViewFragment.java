/*
 * Shows one page of a thread's posts as a page inside a pager. create stores the thread's message
 * in the arguments, and onCreate reads it back. When the pager reports the page as shown through
 * onShowedFragment, the fragment records threadId and start = position * 12 and asks the role for
 * 12 posts in ascending order. The resulting PostsListEvent is accepted in onEvent only if it
 * matches this page; it then fills the adapter and selects the oldest unread post. Flinging the
 * list fades the activity's breadcrumb and pagination bars out or in, and the options menu handles
 * posting, refreshing, following, sharing and settings.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.LoginOptionsActivity;
import com.zenrerio.boards.ie.activity.PostActivity;
import com.zenrerio.boards.ie.activity.SortableListViewActivity;
import com.zenrerio.boards.ie.adapter.ThreadViewAdapter;
import com.zenrerio.boards.ie.model.event.PostsListEvent;
import com.zenrerio.boards.ie.model.message.BaseMessage;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.zenrerio.boards.ie.util.CustomComponentBuilder;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreadViewFragment extends ListFragment implements IShowedFragmentListener {
	/**
	 * Static, so it holds the position most recently shown by any instance, not this fragment's
	 * own page.
	 */
	public static int currentPage;
	private View footerView;
	private ProgressBar progressBar;
	private RoleContext rc;
	private ThreadViewAdapter adapter;
	private Toolbar mToolbar;
	private HorizontalScrollView horizontalBreadCrumb;
	private HorizontalScrollView scrollView;
	private LinearLayout paginationBar;
	private BaseMessage mMessage;
	/**
	 * Together with start, identifies the page this fragment last requested; both are zero until
	 * onShowedFragment runs.
	 */
	private int threadId;
	private int start;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	public static ThreadViewFragment create(BaseMessage message) {
		ThreadViewFragment fragment = new ThreadViewFragment();
		Bundle args = new Bundle();
		args.putParcelable("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Sticky, so the latest PostsListEvent is delivered on registration even if it was posted
	 * while this fragment was stopped. Only the page this fragment last asked for is taken: the
	 * pages the pager keeps started beside it, and a thread opened earlier, get their own.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(PostsListEvent event) {
		if (event.getThreadId() != threadId || event.getStart() != start) {
			return;
		}
		List<PostMessage> messageList = event.getPostList();
		footerView.setVisibility(View.VISIBLE);
		adapter = new ThreadViewAdapter(getActivity(), R.layout.row_post, messageList);
		setListAdapter(adapter);
		// Walks the posts to find the one matching the message's oldest unread id and scrolls to
		// it; if none matches, the list stays at the top.
		int index = 0;
		for (PostMessage post : messageList) {
			if (mMessage.getOldestUnreadPost() == post.getId()) {
				getListView().setSelection(index);
			}
			index++;
		}
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		rc = RoleContext.getRoleContextHolder();
		rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
		// Relies on the arguments set by create; a fragment built any other way has none here.
		mMessage = getArguments().getParcelable("message");
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_thread_view, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		// These bars belong to the activity's layout, not this fragment's, so they must exist
		// before onCreateView runs.
		horizontalBreadCrumb = (HorizontalScrollView) getActivity().findViewById(R.id.HorizontalBreadCrumb);
		horizontalBreadCrumb.bringToFront();
		paginationBar = (LinearLayout) getActivity().findViewById(R.id.PaginationBar);
		paginationBar.bringToFront();
		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		scrollView = (HorizontalScrollView) getActivity().findViewById(R.id.HorizontalScroll);
		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out);

		// admob banner
		// Inflated with no parent. It is attached to the list only when ads are shown, but its
		// visibility is toggled either way.
		footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.thread_footer, null, false);
		PublisherAdView adView = (PublisherAdView) footerView.findViewById(R.id.adViewBottom);

		if (BoardsApplication.showAds()) {
			Bundle bundle = new Bundle();
			bundle.putString("forum", String.valueOf(mMessage.getForumId()));
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(bundle)).build();
			adView.loadAd(adRequest);
			// The footer is added before any adapter is set, which ListView required on older
			// platform versions. The forum id goes to the ad request as a network extra.
			listView.addFooterView(footerView);
		}

		// This GestureDetector constructor is the deprecated form covered by the SuppressWarnings
		// above.
		final GestureDetector gestureDetector = new GestureDetector(new VerticalGestureDetector());
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		listView.setOnTouchListener(gestureListener);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			return true;
		case R.id.create_post:
			Intent createPostIntent = new Intent(getActivity(), PostActivity.class);
			createPostIntent.putExtra("threadid", mMessage.getId());
			// The new post's text is built from the paragraphs collected by
			// CustomComponentBuilder. Their highlight is then reset to white and the collection
			// cleared, so the next post starts with nothing selected.
			createPostIntent.putExtra("text", CustomComponentBuilder.getResultParagraph(CustomComponentBuilder.getParagraphs()));
			startActivity(createPostIntent);
			for (TextView paragraph : CustomComponentBuilder.getParagraphs()) {
				paragraph.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			}
			CustomComponentBuilder.getParagraphs().clear();

			// break, unlike return, falls through to the superclass call and returns its result.
			break;
		case R.id.refresh:
			Toast.makeText(getActivity(), "Refreshing content", Toast.LENGTH_SHORT).show();
			// Requests the same 12-post page again; the refreshed posts arrive through onEvent.
			rc.getPostsByThreadId(threadId, start, 12, "asc");
			return true;
		case R.id.follow_thread:
			if (BoardsApplication.isLogged()) {
				// Following needs a logged-in user; otherwise the login options screen opens.
				rc.followThread(threadId);
			} else {
				startActivity(new Intent(getActivity(), LoginOptionsActivity.class));
			}
			return true;
		case R.id.share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared by Boards.ie");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Boards.ie: " + mMessage.getThreadTitle() + " - http://touch.boards.ie/thread/"
					+ mMessage.getId());
			startActivity(Intent.createChooser(shareIntent, "Share With"));
			break;
		case R.id.action_settings:
			startActivity(new Intent(getActivity(), SortableListViewActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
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

	@Override
	public void onResume() {
		super.onResume();
		// make the bread crumb and pagination bar visible again
		horizontalBreadCrumb.setVisibility(View.VISIBLE);
		paginationBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShowedFragment(int position, int threadId) {
		// set progressbar to be visible each time the current fragment is
		// showed
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// Clears the old page while the new one loads; the footer is shown again when onEvent sets
		// the new adapter.
		if (adapter != null) {
			footerView.setVisibility(View.GONE);
			setListAdapter(null);
		}

		ThreadViewFragment.currentPage = position;
		this.threadId = threadId;
		// Twelve posts per page, so position 2 asks for posts from offset 24.
		this.start = position * 12;
		rc = RoleContext.getRoleContextHolder();
		rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
		rc.getPostsByThreadId(threadId, start, 12, "asc");
	}

	private class VerticalGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Any fling hides the horizontal scroll bar, whatever its direction.
			scrollView.setVisibility(View.GONE);

			// up and down
			if (velocityY < 0) {
				if (horizontalBreadCrumb.getVisibility() == View.VISIBLE) {
					horizontalBreadCrumb.startAnimation(fadeOutAnimation);
					horizontalBreadCrumb.setVisibility(View.GONE);
					paginationBar.startAnimation(fadeOutAnimation);
					paginationBar.setVisibility(View.GONE);
				}
			} else {
				if (horizontalBreadCrumb.getVisibility() == View.GONE) {
					horizontalBreadCrumb.startAnimation(fadeInAnimation);
					horizontalBreadCrumb.setVisibility(View.VISIBLE);
					paginationBar.startAnimation(fadeInAnimation);
					paginationBar.setVisibility(View.VISIBLE);
				}
			}
			// Returning false leaves the touch unconsumed, so the list still scrolls normally.
			return false;
		}
	}
}
