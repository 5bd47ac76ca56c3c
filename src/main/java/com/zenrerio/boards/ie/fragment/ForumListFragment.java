/*
 * Shows the child forums of the hosting activity's forum component in an expandable list under a
 * single "Subforums" group, or hides itself when there are none. onAttach reads the component from
 * the activity, which must implement OnAttachedActivityListener, and fills the groups array.
 * onCreateView then binds a new adapter over that same array, so a group filled before the view
 * exists still appears.
 */
package com.zenrerio.boards.ie.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.Group;
import com.zenrerio.boards.ie.adapter.SubforumsExpandableListAdapter;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.forum.ForumComponent;

import java.util.Iterator;

public class ForumListFragment extends Fragment {

    private ExpandableListView listView;
    private SubforumsExpandableListAdapter adapter;
    /**
     * Key 0 holds the only group; append with a key that already exists replaces the entry, so
     * attaching again does not add a second group.
     */
    private final SparseArray<Group> groups = new SparseArray<Group>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            OnAttachedActivityListener callBack = (OnAttachedActivityListener) activity;
            if (callBack.getForumComponent() != null) {
                Iterator<?> iter = callBack.getForumComponent().createIterator();
                // With no children the fragment hides itself through a committed transaction
                // instead of showing an empty list.
                if (!iter.hasNext()) {
                    getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
                } else {
                    Group group = new Group("Subforums");
                    while (iter.hasNext()) {
                        ForumComponent forumComponent = (ForumComponent) iter.next();
                        try {
                            group.children.add(forumComponent);
                        } catch (UnsupportedOperationException e) {
                            e.printStackTrace();
                        }
                    }

                    this.groups.append(0, group);
                    this.adapter = new SubforumsExpandableListAdapter(getActivity(), groups);
                    // Normally null here, because onAttach runs before onCreateView; the adapter
                    // is set directly only when a view already exists.
                    if (listView != null) {
                        listView.setAdapter(adapter);
                    }
                }
            }
        } catch (ClassCastException e) {
            // Rethrown with a message that names the activity lacking the interface.
            throw new ClassCastException(activity.toString() + " must implement OnAttachedActivityListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_forum, container, false);
        this.listView = (ExpandableListView) root.findViewById(R.id.listView);
        this.adapter = new SubforumsExpandableListAdapter(getActivity(), groups);
        this.listView.setAdapter(adapter);

        return root;
    }
}
