/*
 * Renders a breadcrumb as a row of buttons inside a LinearLayout. One form serves a message and
 * shows its forum path plus the thread title; the other serves a forum. Both clear the shared
 * list, build it with BreadCrumbBuilder and replace the container's views. The last button is bold
 * and carries no " >" separator. Tapping a button calls startNavigation, which finds the forum by
 * id and opens the activity that matches its kind.
 */
package com.zenrerio.boards.ie.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.CategoryActivity;
import com.zenrerio.boards.ie.activity.CategoryLevelActivity;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.forum.NavigationItem;
import com.zenrerio.boards.ie.model.message.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class NavigationUtils {
	
	private Context context;
	/**
	 * After a build, this is the static list that BreadCrumbBuilder returns, not a private copy.
	 */
	private List<NavigationItem> itemList = new ArrayList<NavigationItem>();

	public NavigationUtils(Context c){
		this.context = c;
	}
	
	public void buildBreadCrumbNavigation(final BaseMessage message, final LinearLayout breadCrumb){
		String messageTitle = message.getThreadTitle();
		
		BreadCrumbBuilder builder = new BreadCrumbBuilder();
		// The builder's list is static, so clearing it first stops items from an earlier
		// breadcrumb from piling up.
		builder.clearItemList();
		// If the message's forum id is not in the tree, this is null and the builder keeps every
		// depth it saw during the walk.
		ForumComponent currentForum = BreadCrumbBuilder.getForumComponent(message.getForumId());
		builder.buildBreadCrumb(currentForum, messageTitle);
		itemList = builder.getItemList(); 
		breadCrumb.removeAllViews();
			try{
				int index = 0; 
				for(final NavigationItem item : itemList){
					index++;
					int listSize = itemList.size();
					Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
					if(index == listSize){
						button.setTypeface(null,Typeface.BOLD);
						button.setText(Html.fromHtml(item.getTitle()));
					}else{
						// Joining the Spanned result with " >" produces a plain String, so HTML
						// styling is lost on every button except the last.
						button.setText(Html.fromHtml(item.getTitle())+" >");
					}
					button.setTag(itemList.indexOf(item));
					button.setTextColor(context.getResources().getColor(R.color.boards_standard_blue));

					// The last button is the thread title entry, and it gets no click listener.
					if(index < listSize){
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startNavigation(item);
							}
						});
					}
					breadCrumb.addView(button);

				}
			}catch( IndexOutOfBoundsException e ){
			}

	}
	
	public void buildBreadCrumbNavigation(final ForumComponent child, final LinearLayout breadCrumb){
		
		BreadCrumbBuilder builder = new BreadCrumbBuilder();
		builder.clearItemList();
		builder.buildBreadCrumb(child, null);
		itemList = builder.getItemList(); 
		breadCrumb.removeAllViews();
			try{
				int index = 0; 
				for(final NavigationItem item : itemList){
					index++;
					int listSize = itemList.size();
					Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
					if(index == listSize){
						button.setTypeface(null,Typeface.BOLD);
						button.setText(Html.fromHtml(item.getTitle()));
					}else{
						button.setText(Html.fromHtml(item.getTitle())+" >");
					}
					button.setTag(itemList.indexOf(item));
					button.setTextColor(context.getResources().getColor(R.color.boards_standard_blue));
					// Here every button is clickable, the last one included.
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startNavigation(item);
						}
					});
					breadCrumb.addView(button);

				}
			}catch( IndexOutOfBoundsException e ){
			}

	}
	
	/**
	 * Nothing starts when the item's id matches no forum in the tree.
	 */
	private void startNavigation(NavigationItem item) {
		Bundle forumBundle = new Bundle();
		ForumComponent forumComponent = BreadCrumbBuilder.getForumComponent(item.getId());
		forumBundle.putParcelable("forumComponent", forumComponent);
		if(forumComponent != null){
			Intent intent;
			// A forum with threads opens ForumViewActivity at any depth. Otherwise depth 0 opens
			// CategoryActivity, depth 1 opens CategoryLevelActivity, and deeper forums open
			// ForumViewActivity.
			if(forumComponent.hasThreads()){
				intent = new Intent(context, ForumViewActivity.class);
			}else if(forumComponent.getDepth() == 0){
				intent = new Intent(context, CategoryActivity.class);
			}else if(forumComponent.getDepth() == 1){
				intent = new Intent(context, CategoryLevelActivity.class);
			}else{
				intent = new Intent(context, ForumViewActivity.class);
			}
			intent.putExtra("forumBundle", forumBundle); 
			context.startActivity(intent);
		}
	}
}
