/*
 * Shows who thanked one post. onCreate clears any earlier thanks result, sets a role from the
 * saved token and asks for the thanks of the post id from the intent. The result arrives as a
 * ThanksListEvent and fills the list through ThanksAdapter.
 */
package com.zenrerio.boards.ie.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.ThanksAdapter;
import com.zenrerio.boards.ie.model.event.ThanksListEvent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists who thanked the post given by the int extra "postid".
 */
public class ThanksActivity extends AbstractNavDrawerActivity {

    private ListView thanksList;

    /**
     * Sticky: on registering in onStart, the last sticky ThanksListEvent, if any, is delivered at
     * once, so a result posted before registration is not lost.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ThanksListEvent event) {
        // thanksList is set in onCreate, before onStart registers this handler.
        thanksList.setAdapter(new ThanksAdapter(this, R.layout.row_thanks, event.getThanksList()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.thanks_title));
        getLayoutInflater().inflate(R.layout.content_thanks, (ViewGroup) findViewById(R.id.content_frame));
        thanksList = (ListView) findViewById(R.id.thanks_list);

        // Drops the list of a post shown earlier, so only this post's list is delivered.
        EventBus.getDefault().removeStickyEvent(ThanksListEvent.class);

        RoleContext rc = RoleContext.getRoleContextHolder();
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        // A missing postid extra gives 0, which is still sent as the request.
        rc.getThanks(getIntent().getIntExtra("postid", 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
