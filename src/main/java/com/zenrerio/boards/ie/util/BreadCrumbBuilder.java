/*
 * Builds a breadcrumb trail, ordered by depth, from the forum tree that SPUtils saved. The builder
 * walks the tree and keeps, for each depth, the last forum it visited at that depth. When the walk
 * reaches the current forum, it drops any deeper levels. It then appends the remaining forums, top
 * level first, to a static list shared by all builders, and adds the title last if one was given.
 * Callers clear the list before each build. getForumComponent does a linear search for a forum id
 * over the same tree.
 */
package com.zenrerio.boards.ie.util;

import android.text.Html;

import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.forum.NavigationItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BreadCrumbBuilder {

	/**
	 * Keyed by depth, so each put replaces the forum previously held at that depth, and the
	 * TreeMap yields the entries from depth 0 upward.
	 */
	private final Map<Integer, NavigationItem> breadCrumb = new TreeMap<Integer, NavigationItem>();
	/**
	 * Static, so every builder shares this one list; clearItemList empties it before each build.
	 */
	private static List<NavigationItem> itemList = new ArrayList<NavigationItem>();
	private String title = null;

	public void clearItemList(){
		itemList.clear();
		itemList = new ArrayList<NavigationItem>();
	}
	
	/**
	 * If the saved tree is null, createIterator throws a NullPointerException. The catch below
	 * handles it and the list stays empty.
	 */
	public void buildBreadCrumb(ForumComponent currentForum, String title) {
		this.title = title;
		try {
			ForumComponent tree = SPUtils.getForumTree();
			Iterator<?> it = tree.createIterator();
			while (it.hasNext()) {
				ForumComponent forum = (ForumComponent) it.next();
				breadCrumb.put(forum.getDepth(), new NavigationItem(forum.getForumId(), Html.fromHtml(forum.getName()).toString()));
				// With a null or unmatched current forum, the walk runs to the end and whatever
				// forums were last seen at each depth are appended.
				if (currentForum != null && forum.getForumId() == currentForum.getForumId()) {
					// Drop the levels deeper than the current forum
					switch (currentForum.getDepth()) {
					case 2:
						breadCrumb.remove(3);
						break;
					case 1:
						breadCrumb.remove(2);
						breadCrumb.remove(3);
						break;
					case 0:
						breadCrumb.remove(1);
						breadCrumb.remove(2);
						breadCrumb.remove(3);
						break;
					default:
						// Depth 3, or any depth not listed above, removes nothing: every level up
						// to the current forum stays.
						addToList(breadCrumb);
						return;
					}
				
					addToList(breadCrumb);
					return;
				}
			}
			addToList(breadCrumb);
		} catch (Exception ex) {
			System.out.println("object not saved");
			ex.printStackTrace();
		}
	}
	
	private void addToList(final Map<Integer, NavigationItem> breadCrumb) {
		for(Integer key : breadCrumb.keySet()){
			itemList.add(breadCrumb.get(key));
		}
		if(title != null){
			// The title entry always has id 0, so it is told apart from the forums only by its
			// position at the end of the list.
			itemList.add(new NavigationItem(0, title));
		}
	}

	public List<NavigationItem> getItemList(){
		return itemList;
	}

	/**
	 * Returns null when the tree is missing, the id is absent, or the search throws.
	 */
	public static ForumComponent getForumComponent(int id){
		try {
			ForumComponent tree = SPUtils.getForumTree();
			if(tree != null){
				Iterator<?> it = tree.createIterator();
				while (it.hasNext()) {
					ForumComponent forum = (ForumComponent) it.next();
					if (forum.getForumId() == id) {
						return forum;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
