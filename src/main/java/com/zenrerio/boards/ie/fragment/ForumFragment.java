/*
 * Shows every forum in a forum tree as one A–Z list with a side index bar, and opens the forum the
 * user picks. onCreate asks the RoleContext from getRoleContextHolder for the forum tree. The list
 * itself is filled only when a ForumComponentEvent reaches the subscriber, which can happen only
 * between onStart and onStop because registration is tied to those callbacks. setUpAdapter
 * flattens the tree through its iterator into a set that drops duplicates, then sorts and rotates
 * the result. It then installs the adapter, links the side bar and hides the progress bar that
 * onCreateView showed.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.CategoryActivity;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.adapter.AzAdapter;
import com.zenrerio.boards.ie.model.SideBar;
import com.zenrerio.boards.ie.model.event.ForumComponentEvent;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForumFragment extends ListFragment{

    private List<ForumComponent> forumList;
    /**
     * Keeps insertion order and drops any component equal to one already added. It is never
     * cleared in this class, so entries from earlier events stay in later lists.
     */
    private final Set<ForumComponent> forumSet = new LinkedHashSet<ForumComponent>();
    private ProgressBar mProgressIndicator;

    /**
     * Each delivered event rebuilds the whole list from its root component.
     */
    @Subscribe
    public void onEventMainThread(ForumComponentEvent event){
        setUpAdapter(event.getForumComponent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RoleContext rc = RoleContext.getRoleContextHolder();
        // The role is rebuilt from whatever token is stored at this moment before the tree is
        // requested.
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        rc.getForumTree();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_az, container, false);
        mProgressIndicator = (ProgressBar) root.findViewById(R.id.progress_bar);
        // Stays visible until setUpAdapter finishes.
        mProgressIndicator.setVisibility(View.VISIBLE);

        return root;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        Intent intent;
        ForumComponent forumComponent = (ForumComponent) l.getItemAtPosition(position);
        Bundle forumBundle = new Bundle();
        forumBundle.putParcelable("forumComponent", forumComponent);

        // Forums that hold threads open the thread list, and all others open CategoryActivity;
        // both receive the component under the same bundle keys.
        if (forumComponent.hasThreads()) {
            intent = new Intent(getActivity(), ForumViewActivity.class);
        } else {
            intent = new Intent(getActivity(), CategoryActivity.class);
        }

        intent.putExtra("forumBundle", forumBundle);
        startActivity(intent);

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

    private void setUpAdapter(ForumComponent allForums) {

        Iterator<?> iter = allForums.createIterator();
        while (iter.hasNext()) {
            ForumComponent forumComponent = (ForumComponent) iter.next();
            try {
                forumSet.add(forumComponent);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        forumList = new ArrayList<ForumComponent>(forumSet);
        // Compares names without regard to case; Collections.sort is stable, so names that differ
        // only in case keep their set order.
        Collections.sort(forumList, new Comparator<ForumComponent>() {
            @Override
            public int compare(ForumComponent c1, ForumComponent c2) {
                int result = c1.getName().toLowerCase().compareTo(c2.getName().toLowerCase());
                return result;
            }
        });

        final ListView list = (ListView) getActivity().findViewById(android.R.id.list);
        // Move the first five entries to the end of the list
        Collections.rotate(forumList, -5);
        // The rotation above wraps modulo the list size: seven entries A to G become F, G, A, B,
        // C, D, E, while with three entries the distance reduces to one, so A, B, C become C, A,
        // B.
        AzAdapter adapter = new AzAdapter(getActivity(), R.layout.row_forum_az, forumList);
        setListAdapter(adapter);
        // Both views are looked up through the activity, so the activity's view hierarchy must
        // contain the side bar and android.R.id.list.
        final SideBar indexBar = (SideBar) getActivity().findViewById(R.id.sideBar);
        indexBar.setListView(list);
        mProgressIndicator.setVisibility(View.GONE);
    }

}
