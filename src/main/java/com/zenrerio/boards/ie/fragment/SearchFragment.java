/*
 * Runs forum searches and lists the results page by page. A keyword search starts when the user
 * submits a query in the action bar, while the user post and thread searches use the "userId"
 * extra and hide the search field. Submitting a query or choosing a sort resets the page counter
 * and rebuilds the list adapters around an emptied result list. recall requests a page: it stores
 * the listener to notify, calls the RoleContext search for the current searchType and advances the
 * counter. Results arrive as sticky SearchResultsEvents on the main thread and go to that
 * listener, and a tapped result opens its thread in ThreadViewActivity.
 */
package com.zenrerio.boards.ie.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.ThreadViewActivity;
import com.zenrerio.boards.ie.adapter.ISearchItemsReadyListener;
import com.zenrerio.boards.ie.adapter.SearchAdapter;
import com.zenrerio.boards.ie.adapter.SearchScrollAdapter;
import com.zenrerio.boards.ie.model.event.SearchResultsEvent;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.model.search.SearchItem;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends ListFragment {

    private SearchView searchView;
    private ProgressBar mProgressIndicator;
    private ImageView largeSearchIcon;
    private SharedPreferences preferences;
    private RoleContext rc;
    /**
     * Next page number to request, starting at 1; recall uses it and then increments it, and sort
     * resets it to 1.
     */
    private int start = 1;
    /**
     * List passed to both adapters when they are built; sort empties it in place before building
     * new ones.
     */
    private List<SearchItem> searchResults = new ArrayList<>();
    private ISearchItemsReadyListener listener;
    /**
     * Either "best" or "newest"; loaded from preferences in onActivityCreated and set back to
     * "best" when a new query is submitted.
     */
    private String sorting = "best";
    /**
     * 0 for a keyword search, 1 for searchPostsByUser and 2 for searchThreadsByUser, as dispatched
     * in recall; read from the "searchType" extra with a default of 0.
     */
    private int searchType;
    private int userId;
    /**
     * Query last submitted, kept in the saved state and sent to searchByKeyword for each page;
     * null until a query is submitted or restored.
     */
    private String lastQuery;
    private SearchScrollAdapter adapter;
    private ListAdapter customAdapter;

    /**
     * Sticky subscriber: on register in onStart, a SearchResultsEvent posted while the fragment
     * was stopped is delivered. This lets results come back after the fragment returns from the
     * background.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SearchResultsEvent searchEvent) {
        Tracker gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);
        gaTracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        gaTracker.send(new HitBuilders.EventBuilder()
              .setCategory("ui_action")
              .setAction("search_button_press")
              .setLabel(String.valueOf(BoardsApplication.getUserIdFromPreferences()))
              .setValue(1L)
              .build());
        // Taken once: another search screen, or this one back from the background, must not add
        // the same page again.
        EventBus.getDefault().removeStickyEvent(searchEvent);
        // The page goes to whichever listener the last recall stored; if recall has not run yet,
        // the results are only kept in the field.
        searchResults = searchEvent.getSearchResults();
        if (listener != null) {
            listener.onItemsReady(searchResults);
        }
        // Fewer than ten results marks the last page: for example, 7 results sets finished, while
        // exactly 10 leaves the adapter free to ask for another page.
        if (searchResults.size() < 10) {
            adapter.setFinished(true);
        }
        // Hides the spinner that recall or sort made visible.
        mProgressIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores the saved sort order, with "best" on first use.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sorting = preferences.getString("sorting", "best");

        Intent intent = getActivity().getIntent();
        searchType = intent.getIntExtra("searchType", 0);
        userId = intent.getIntExtra("userId", 0);
        // A recreated screen asks again for the query it showed.
        if (savedInstanceState != null) {
            lastQuery = savedInstanceState.getString("lastQuery");
        }

        largeSearchIcon = (ImageView) getActivity().findViewById(R.id.LargeSearchIcon);
        mProgressIndicator = (ProgressBar) getActivity().findViewById(R.id.progress_bar);

        rc = RoleContext.getRoleContextHolder();
        // The role is created from a null token rather than from the token kept in preferences.
        rc.setRole(RoleFactory.createRole(null));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /*
     * Deprecated on API 23
     * Older versions attach here
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Builds the row adapter over searchResults, wraps it in the paging SearchScrollAdapter with
     * this fragment as its owner, and installs the result as the list adapter.
     */
    private void onAttachToContext(Context context)  {
        try {
            customAdapter = new SearchAdapter(context, R.layout.row_search, searchResults);
            adapter = new SearchScrollAdapter(this, customAdapter, searchResults);
            // Run in the foreground
            adapter.setRunInBackground(false);
            setListAdapter(adapter);
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnAttachedActivityListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);

        // The SearchView from the menu item sends submitted queries to queryListener.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setIconified(false);

        // The inner text field is found by id so that its hint and text can be set to white.
        AutoCompleteTextView searchText = (AutoCompleteTextView)searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(getResources().getColor(R.color.white));
        searchText.setTextColor(getResources().getColor(R.color.white));

        // User searches hide the search field, while keyword search and unknown types show it.
        switch(searchType) {
            case 0:
                menu.findItem(R.id.search).setVisible(true);
                break;
            case 1:
                menu.findItem(R.id.search).setVisible(false);
                break;
            case 2:
                menu.findItem(R.id.search).setVisible(false);
                break;
            default:
                menu.findItem(R.id.search).setVisible(true);
                break;
        }
        // Opens the search field at once, so the user can type without tapping the icon; a hidden
        // one stays closed, leaving the title in view.
        if (searchItem.isVisible()) {
            MenuItemCompat.expandActionView(searchItem);
            // Puts the last query back into the field without submitting it, so recreating the
            // screen starts no new search.
            searchView.setQuery(lastQuery, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onActivityCreated can restore the query after the screen is recreated.
        outState.putString("lastQuery", lastQuery);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    /**
     * Builds a ThreadMessage from the tapped search row and passes it in a Bundle to
     * ThreadViewActivity.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Get selected item and launch via ThreadViewActivity
        SearchItem si = (SearchItem) l.getItemAtPosition(position);
        ThreadMessage message = new ThreadMessage();
        message.setId(si.getThreadId());
        message.setThreadTitle(si.getThreadTitle());
        message.setForumTitle(si.getForumTitle());
        message.setText("search");
        // One is added to the reply count; for example, a thread with 4 replies is passed on as 5.
        message.setReplyCount(si.getReplyCount() + 1);
        message.setForumId(si.getForumId());

        // Launch the ThreadViewActivity
        final Bundle messageBundle = new Bundle();
        messageBundle.putParcelable("message", message);

        // Stores 1 when the new message reports itself unread and 0 otherwise, before the thread
        // screen starts.
        if (message.isUnread()) {
            BoardsApplication.saveReadStateToPreferences(1);
        } else {
            BoardsApplication.saveReadStateToPreferences(0);
        }

        Intent intent = new Intent(getActivity(), ThreadViewActivity.class);
        intent.putExtra("messageBundle", messageBundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Each sort option sets the order, empties and rebuilds the list, then saves the
            // choice and shows a toast; other items go to the superclass.
            case R.id.sort_best:
                sorting = "best";
                sort();
                updatePreferenceSortingValue(sorting);
                result = true;
                break;
            case R.id.sort_newest:
                sorting = "newest";
                sort();
                updatePreferenceSortingValue(sorting);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops focus from the search field when the screen pauses; searchView stays null until
        // the menu has been created.
        if(searchView != null) {
            searchView.clearFocus();
        }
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
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the option for the order not in use is shown; any value other than "best", compared
        // without regard to case, is treated as newest.
        if (sorting.equalsIgnoreCase("best")) {
            menu.findItem(R.id.sort_best).setVisible(false);
            menu.findItem(R.id.sort_newest).setVisible(true);
        } else {
            menu.findItem(R.id.sort_best).setVisible(true);
            menu.findItem(R.id.sort_newest).setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keyword searches leave the large icon and the spinner as they are, while the user searches
     * hide the icon and show the spinner. For a searchType outside 0 to 2 no search starts, but
     * the page is still advanced.
     */
    public void recall(ISearchItemsReadyListener listener) {
        this.listener = listener;
        switch (searchType) {
            case 0:
                rc.searchByKeyword(lastQuery, start, sorting);
                break;

            case 1:
                largeSearchIcon.setVisibility(View.GONE);
                mProgressIndicator.setVisibility(View.VISIBLE);
                rc.searchPostsByUser(userId, start);
                break;

            case 2:
                largeSearchIcon.setVisibility(View.GONE);
                mProgressIndicator.setVisibility(View.VISIBLE);
                rc.searchThreadsByUser(userId, start);
                break;
        }
        // Advanced after each request; for example, the first call asks for page 1 and leaves
        // start at 2.
        start++;
    }

    /**
     * Resets paging to page 1, empties the result list and installs fresh adapters, so the list
     * starts over empty; it does not call recall itself.
     */
    private void sort() {
        largeSearchIcon.setVisibility(View.GONE);
        mProgressIndicator.setVisibility(View.VISIBLE);
        start = 1;
        // The list is emptied in place before the new adapters are built around it.
        if (searchResults != null && searchResults.size() > 0)
            searchResults.clear();
        customAdapter = new SearchAdapter(getActivity(), R.layout.row_search, searchResults);
        adapter = new SearchScrollAdapter(this, customAdapter, searchResults);
        // Run in the foreground
        adapter.setRunInBackground(false);
        setListAdapter(adapter);
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * A submit stores the query, resets the order to "best" and restarts the list; returning false
     * lets the SearchView also carry out its default submit action. Text changes are ignored.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String newText) {
            return false;
        }
        public boolean onQueryTextSubmit(String query) {
            lastQuery = query;
            // This reset is not written to preferences, so the saved order stays in place for the
            // next launch.
            sorting = "best";
            sort();
            return false;
        }
    };

    /**
     * Saves the order with apply, which writes to disk in the background, then confirms the change
     * with a toast.
     */
    private void updatePreferenceSortingValue(String sorting) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sorting", sorting);
        editor.apply();
        Toast.makeText(getActivity(),
                getActivity().getResources().getString(R.string.sorting_preference),
                Toast.LENGTH_SHORT).show();
    }
}
