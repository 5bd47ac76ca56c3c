/*
 * Keeps the forum tree in the default SharedPreferences as Gson JSON, with an in-memory copy in
 * savedObject. getForumTree reads the preferences only while that copy is null, and setForumTree
 * writes both the preferences and the copy. The preferences are fetched from the BoardsApplication
 * instance during class initialisation.
 */
package com.zenrerio.boards.ie.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.model.forum.Forum;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class SPUtils {
	
	private final static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BoardsApplication.getInstance());
	private final static Gson gson;

	private static final String PREF_FORUM_COMPONENT = "pref_forum_component";
	
	/**
	 * A null value doubles as "not yet loaded", so while no tree is stored every call reads the
	 * preferences again.
	 */
	private static ForumComponent savedObject;
	
	static
	{
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Every node of the saved tree is a Forum, so the abstract type reads back as one.
		gsonBuilder.registerTypeAdapter(ForumComponent.class, new JsonDeserializer<ForumComponent>() {
			@Override
			public ForumComponent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
				return context.deserialize(json, Forum.class);
			}
		});
		gson = gsonBuilder.create();
	}

	public static ForumComponent getForumTree() {
		if (savedObject == null)
		{
			String savedValue = prefs.getString(PREF_FORUM_COMPONENT, "");
			if (savedValue.equals("")) {
				savedObject = null;
			} else {
				// The adapter registered above makes this read the root and every nested
				// ForumComponent as a Forum.
				savedObject = gson.fromJson(savedValue, ForumComponent.class);
			}
		}
		return savedObject;
	}
	
	public static void setForumTree(ForumComponent forumTree) {
		// apply() writes in the background, while savedObject is updated at once, so the next read
		// returns the new tree immediately.
		if(forumTree == null)
			prefs.edit().putString(PREF_FORUM_COMPONENT, "").apply();
		else
			prefs.edit().putString(PREF_FORUM_COMPONENT, gson.toJson(forumTree)).apply();
		savedObject = forumTree;
	}

}
