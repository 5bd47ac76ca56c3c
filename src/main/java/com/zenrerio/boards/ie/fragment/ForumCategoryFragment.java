/*
 * Lists the direct children of the forum component passed to the hosting activity under
 * "forumBundle" / "forumComponent". Everything is built synchronously in onActivityCreated from
 * that parcelled tree, with no network request. A tap either opens the child's link in an external
 * viewer (when the parent is Adverts.ie) or opens ForumViewActivity or CategoryLevelActivity,
 * depending on whether the child has threads.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.CategoryLevelActivity;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.adapter.CategoryLevelAdapter;
import com.zenrerio.boards.ie.model.forum.ForumComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForumCategoryFragment extends ListFragment{
	private CategoryLevelAdapter adapter;
	private final List<ForumComponent> forumList = new ArrayList<>();
	private ProgressBar mProgressIndicator;
	private ForumComponent parent;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The progress bar is looked up in the activity's view hierarchy rather than in this
		// fragment's own layout.
		mProgressIndicator = (ProgressBar) getActivity().findViewById(R.id.progress_bar);
		mProgressIndicator.setVisibility(View.VISIBLE);
		
		Bundle forumBundle = getActivity().getIntent().getBundleExtra("forumBundle");
		parent = forumBundle.getParcelable("forumComponent");
		// The name may carry HTML entities, so it is rendered through fromHtml for the title.
		getActivity().setTitle(Html.fromHtml(parent.getName()));
		
		adapter = new CategoryLevelAdapter(getActivity(), R.layout.row_forum, forumList);
		// The adapter must be created before this call, because setUpAdapter installs it.
		setUpAdapter(parent);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_forum_category, container, false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ForumComponent forumComponent = (ForumComponent) l.getItemAtPosition(position);
		Bundle forumBundle = new Bundle();
		forumBundle.putParcelable("forumComponent", forumComponent);

		String link = forumComponent.getLink();
		
		// Children of Adverts.ie are plain links opened with ACTION_VIEW; the match ignores case.
		if(parent.getName().equalsIgnoreCase("Adverts.ie")){	
			Intent intent = new Intent(Intent.ACTION_VIEW, 
		    Uri.parse(link));
			startActivity(intent);
		} else {
			Intent intent;
			if (forumComponent.hasThreads()) {
				intent = new Intent(getActivity(), ForumViewActivity.class);
			} else {
				intent = new Intent(getActivity(), CategoryLevelActivity.class);
			}
			intent.putExtra("forumBundle", forumBundle);
			startActivity(intent);
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void setUpAdapter(ForumComponent allForums) {

		// Walks the parent's component tree and keeps only components at depth 1; one whose
		// getDepth throws UnsupportedOperationException is logged and skipped.
		for (Iterator<?> iterator = allForums.createIterator(); iterator.hasNext();) {
			ForumComponent forumComponent = (ForumComponent) iterator.next();		
			try {
				if (forumComponent.getDepth() == 1) {
					forumList.add(forumComponent);
				}
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}
		
		mProgressIndicator.setVisibility(View.GONE);
		setListAdapter(adapter);
	}
}
