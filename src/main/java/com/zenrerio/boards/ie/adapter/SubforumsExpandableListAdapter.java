/*
 * Backs an ExpandableListView with a SparseArray of Group, each Group holding a title and its
 * forum children. Groups are read by index with valueAt, so they appear in ascending key order and
 * the keys themselves are never used. Group rows show the title. Child rows show the forum name
 * rendered from HTML and, when tapped, go through openForum to start the screen for that forum.
 * The forum is passed as a Parcelable inside a bundle.
 */
package com.zenrerio.boards.ie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.CategoryActivity;
import com.zenrerio.boards.ie.activity.CategoryLevelActivity;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.model.forum.ForumComponent;

/**
 * Groups of forums, each group a header that expands to its forums. A tapped forum opens the
 * screen for its kind, as the breadcrumb does.
 */
public class SubforumsExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's array, stored as given, so later changes to it show up in later count and view
     * calls.
     */
    private final SparseArray<Group> groups;
    private final Activity activity;
    private final LayoutInflater inflater;

    public SubforumsExpandableListAdapter(Activity activity, SparseArray<Group> groups) {
        this.activity = activity;
        this.groups = groups;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.valueAt(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.valueAt(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.valueAt(groupPosition).children.get(childPosition);
    }

    /**
     * Ids are just positions, which matches hasStableIds returning false: the same id may name a
     * different group after the data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position, so children at the same index in different groups share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_subforum_group, parent, false);
        }
        Group group = (Group) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.TextView01)).setText(group.title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_forum, parent, false);
        }
        // Final so the click listener can capture it. A recycled row gets a new listener on each
        // call, replacing the one for the forum it showed before.
        final ForumComponent forumComponent = (ForumComponent) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.TextView01)).setText(Html.fromHtml(forumComponent.getName()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForum(forumComponent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Forums with threads open their thread list; otherwise depth 0 opens the categories, depth 1
     * the category level, and deeper ones the forum view.
     */
    private void openForum(ForumComponent forumComponent) {
        Intent intent;
        // hasThreads is checked before depth. For example, a depth-1 forum with threads opens
        // ForumViewActivity, while a depth-1 forum without threads opens CategoryLevelActivity.
        if (forumComponent.hasThreads()) {
            intent = new Intent(activity, ForumViewActivity.class);
        } else if (forumComponent.getDepth() == 0) {
            intent = new Intent(activity, CategoryActivity.class);
        } else if (forumComponent.getDepth() == 1) {
            intent = new Intent(activity, CategoryLevelActivity.class);
        } else {
            intent = new Intent(activity, ForumViewActivity.class);
        }
        // The forumBundle and forumComponent keys are the contract with the started activity.
        // FollowedForumsFragment uses the same pair.
        Bundle forumBundle = new Bundle();
        forumBundle.putParcelable("forumComponent", forumComponent);
        intent.putExtra("forumBundle", forumBundle);
        activity.startActivity(intent);
    }
}
