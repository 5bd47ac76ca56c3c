/*
 * Turns an incoming link into a screen of the app. The first path segment picks thread, forum or
 * post, and the second is the numeric id. Thread links start ThreadViewActivity with a message
 * holding only the id, post links start PostViewActivity with the id, and forum links look the
 * forum up to choose a screen. The activity shows no UI of its own and closes itself in onResume.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.forum.NavigationItem;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.util.BreadCrumbBuilder;

import java.util.List;

public class URLHandlerActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		Uri data = intent.getData();
		
		List<String> pathSegments = data.getPathSegments();
		
		// Links without a type and an id segment are ignored; onResume finishes the activity
		if(pathSegments.size() < 2){
			return;
		}
		
		// Matched case-insensitively below, so a path /Thread/123 yields type "Thread" and id
		// "123". Any other type starts nothing.
		String type = pathSegments.get(0);
		// An id too large for an int, such as "99999999999", also throws NumberFormatException and
		// is ignored.
		String id = pathSegments.get(1);
		
		try {
			if(type.equalsIgnoreCase("thread")){
				ThreadMessage msg = new ThreadMessage();
				// Only the id is set, and ThreadViewActivity reads the message from the
				// "messageBundle" extra.
				msg.setId(Integer.valueOf(id));
	        
		        Intent threadIntent = new Intent(this, ThreadViewActivity.class);
		        Bundle messageBundle = new Bundle();
		        messageBundle.putParcelable("message", msg);
		        threadIntent.putExtra("messageBundle", messageBundle);
		        startActivity(threadIntent);	
			} else if (type.equalsIgnoreCase("forum")) {
				// startNavigation reads only the id, so the empty name is never used.
				NavigationItem navItem = new NavigationItem(Integer.valueOf(id), "");
				startNavigation(navItem);
			} else if (type.equalsIgnoreCase("post")) {
		        Intent postIntent = new Intent(this, PostViewActivity.class);
		        postIntent.putExtra("messageId", Integer.valueOf(id));
			    startActivity(postIntent);	
			}
		} catch (NumberFormatException e) {
			// An id segment that is not a number is ignored like an unknown link type.
		}
	}
	
	private void startNavigation(NavigationItem item){
		Bundle forumBundle = new Bundle();
		
		// When the lookup returns null, no activity is started.
		ForumComponent fc = BreadCrumbBuilder.getForumComponent(item.getId());
        forumBundle.putParcelable("forumComponent", fc);
 		
		if(fc != null){
			Intent intent;
					
 		 // A forum with threads opens ForumViewActivity. Otherwise depth 0 opens CategoryActivity,
 		 // depth 1 opens CategoryLevelActivity, and deeper levels fall back to ForumViewActivity.
 		 if (fc.hasThreads()){
			 intent = new Intent(this, ForumViewActivity.class);
		 }
	     else if(fc.getDepth() == 0){
	    	 intent = new Intent(this, CategoryActivity.class);
	     }
	     else if(fc.getDepth() == 1){
	    	 intent = new Intent(this, CategoryLevelActivity.class);
	     }
	     else{
			 intent = new Intent(this, ForumViewActivity.class);
		 }
 		 
 		intent.putExtra("forumBundle", forumBundle);
	    startActivity(intent);
		}
		
	}
	
	
    @Override
    public void onPause() {
    	super.onPause();	
    }

    @Override
    public void onResume() {
    	super.onResume();	
    	// Runs on every resume whether or not a target was started, so a started screen takes this
    	// one's place.
    	finish();
    }
    
    @Override
    public void onStart(){
       super.onStart();
   }

    @Override
   public void onStop() {
     super.onStop();
   }
		

}
