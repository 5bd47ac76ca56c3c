/*
 * Keeps an ordered, user-editable list of home-screen feed names in the "MyFeeds" preferences and
 * shows it in a drag-and-drop list. The list comes from loadArray when the activity is created,
 * and the five default feeds are shown when nothing is stored. Three actions change it: dragging
 * (mDropListener), deleting through the long-press dialog, and adding a missing feed from the
 * options menu (addFeeds). Each one writes the array back with saveArray. The edit paths other
 * than dragging also rebuild the adapter and reset showAddItem, which hides the add item once the
 * list has five entries.
 */
package com.zenrerio.boards.ie.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.HomeActivity;
import com.zenrerio.boards.ie.util.TouchInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * List fragment whose list view is a TouchInterceptor; the array in feeds is both what the adapter
 * shows and what gets persisted under the name "feeds".
 */
public class SortableListViewFragment extends ListFragment {
	private String[] feeds;
	private TouchInterceptor mList;
	private boolean showAddItem = true;
	private List<String> savedFeeds;

	/**
	 * Stores the length under arrayName + "_size" and each element under arrayName + "_" + index,
	 * committing synchronously and returning whether the write succeeded. Shrinking leaves older
	 * index keys behind, but loadArray only reads up to the stored size.
	 */
	boolean saveArray(String[] array, String arrayName, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("MyFeeds", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(arrayName + "_size", array.length);

		for (int i = 0; i < array.length; i++) {
			editor.putString(arrayName + "_" + i, array[i]);
		}

		return editor.commit();
	}

	public static String[] loadArray(String arrayName, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("MyFeeds", Context.MODE_PRIVATE);
		// With nothing stored the size defaults to 0, so an empty array comes back rather than
		// null; callers test length for that case.
		int size = prefs.getInt(arrayName + "_size", 0);

		String array[] = new String[size];
		for (int i = 0; i < size; i++) {
			array[i] = prefs.getString(arrayName + "_" + i, null);
		}

		return array;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		feeds = loadArray("feeds", getActivity());

		// The defaults are only shown here, not saved, so preferences stay empty until the first
		// drag, delete or add.
		if (feeds.length <= 0) {
			feeds = new String[5];
			feeds[0] = "Trending Threads";
			feeds[1] = "Latest Posts";
			feeds[2] = "My Forums";
			feeds[3] = "My Forums Posts";
			feeds[4] = "My Threads";
		}
		// ArrayAdapter over an array views that array directly, so in-place changes to feeds show
		// after notifyDataSetChanged, but a new feeds array needs a new adapter.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_drag_drop, feeds);
		setListAdapter(adapter);

		mList = (TouchInterceptor) getListView();
		mList.setDropListener(mDropListener);
		registerForContextMenu(mList);
		onListItemClick(mList, null, 0, 0);
		// Five is the full set of known feeds; with all present there is nothing left to add, so
		// the add item is hidden.
		showAddItem = feeds.length != 5;
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_drag_drop, container, false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Shows or hides the first menu item according to showAddItem; invalidateOptionsMenu calls
		// elsewhere make this run again after each change.
		if (showAddItem) {
			menu.getItem(0).setVisible(true);
		} else {
			menu.getItem(0).setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button closes this screen and opens the home screen explicitly.
		case android.R.id.home:
			getActivity().finish();
			startActivity(new Intent(getActivity(), HomeActivity.class));
			return true;
		case R.id.add:
			addFeeds();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Attaches the long-press handler; onActivityCreated calls this once, so long-press deletion
		// works before the list has been tapped.
		l.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Are you sure you want to delete this feed?").setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							public void onClick(DialogInterface dialog, int id) {
								// ArrayUtils.remove returns a new, shorter array; for example
								// deleting position 1 from the five defaults leaves four, which
								// are then saved.
								feeds = (String[]) ArrayUtils.remove(feeds, pos);
								saveArray(feeds, "feeds", getActivity());
								// Reloading after saving keeps feeds equal to what preferences now
								// hold.
								feeds = loadArray("feeds", getActivity());
								showAddItem = feeds.length != 5;
								getActivity().invalidateOptionsMenu();
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_drag_drop, feeds);
								setListAdapter(adapter);
								// The list view is fetched again and its drop listener and context
								// menu are re-registered alongside the new adapter.
								mList = (TouchInterceptor) getListView();
								mList.setDropListener(mDropListener);
								registerForContextMenu(mList);
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private final TouchInterceptor.DropListener mDropListener = new TouchInterceptor.DropListener() {
		public void drop(int from, int to) {
			System.out.println("Droplisten from: " + from + " to: " + to);
			// we store the dropped element for re-insertion
			int step;
			// Direction of the shift: moving down walks forward, moving up walks backward.
			if (from < to) {
				step = 1;
			} else {
				step = -1;
			}
			String dragged = feeds[from];

			// Each slot between from and to takes its neighbour, closing the gap; for example from
			// 1 to 3 turns [A,B,C,D] into [A,C,D,B]. When from equals to the loop does not run.
			for (int i = from; i != to; i += step) {
				feeds[i] = feeds[i + step];
			}
			feeds[to] = dragged;
			System.out.println("Changed array is: " + Arrays.toString(feeds));
			((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
			// Saving on every drop also persists the defaults if they were only being shown.
			saveArray(feeds, "feeds", getActivity());
		}
	};

	private void addFeeds() {
		// Reads from preferences, not from feeds, which stays the array the list shows until a
		// feed is picked. If only the unsaved defaults are showing, savedFeeds starts empty and all
		// five feeds are offered.
		savedFeeds = new ArrayList<String>(Arrays.asList(loadArray("feeds", getActivity())));
		// Each of the five known feed names is checked in a fixed order, so the dialog lists
		// missing feeds in that order.
		List<String> missingFeedsList = new ArrayList<String>();

		if (!savedFeeds.contains("Trending Threads")) {
			missingFeedsList.add("Trending Threads");
		}
		if (!savedFeeds.contains("Latest Posts")) {
			missingFeedsList.add("Latest Posts");
		}
		if (!savedFeeds.contains("My Forums")) {
			missingFeedsList.add("My Forums");
		}
		if (!savedFeeds.contains("My Forums Posts")) {
			missingFeedsList.add("My Forums Posts");
		}
		if (!savedFeeds.contains("My Threads")) {
			missingFeedsList.add("My Threads");
		}
		final String[] missingFeeds = missingFeedsList.toArray(new String[missingFeedsList.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Add feed").setItems(missingFeeds, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// "which" indexes into missingFeeds, which holds only feeds not already in savedFeeds, so
				// no duplicates are added.
				savedFeeds.add(missingFeeds[which]);
				// The chosen feed is appended to the end of the stored list. For example, stored
				// [Latest Posts, My Threads] plus Trending Threads gives three entries, and the
				// add item stays visible. With nothing stored, the list becomes just the one
				// chosen feed.
				feeds = savedFeeds.toArray(new String[savedFeeds.size()]);
				saveArray(feeds, "feeds", getActivity());
				showAddItem = feeds.length != 5;
				getActivity().invalidateOptionsMenu();
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_drag_drop, feeds);
				setListAdapter(adapter);
				mList = (TouchInterceptor) getListView();
				mList.setDropListener(mDropListener);
				registerForContextMenu(mList);
			}
		});

		builder.create().show();
	}
}
