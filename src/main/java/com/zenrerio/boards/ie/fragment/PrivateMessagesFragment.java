/*
 * Lists the private messages of one folder, chosen by getFolderId, which subclasses can override.
 * onCreate clears any sticky PMListEvent and asks the RoleContext holder for the folder. The
 * sticky event, received between onStart and onStop, replaces the list and builds a new adapter.
 * Taps and long presses act on that same list and adapter: they mark a message read or delete it
 * locally as well as through the holder.
 */
package com.zenrerio.boards.ie.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.LoginOptionsActivity;
import com.zenrerio.boards.ie.activity.PMActivity;
import com.zenrerio.boards.ie.adapter.PrivateMessagesListAdapter;
import com.zenrerio.boards.ie.model.event.PMListEvent;
import com.zenrerio.boards.ie.model.message.PrivateMessage;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The inbox. A tap shows the message and marks it read, a long press offers to delete it.
 * SentMessagesFragment shows the sent folder the same way.
 */
public class PrivateMessagesFragment extends ListFragment {

    /**
     * Folder ids of the private message routes: 0 the inbox, -1 the sent messages.
     */
    static final int INBOX_FOLDER = 0;
    static final int SENT_FOLDER = -1;

    /**
     * Starts empty, then is replaced by each event's list. confirmDelete removes messages from it
     * directly.
     */
    private List<PrivateMessage> messageList = new ArrayList<PrivateMessage>();
    /**
     * Set only once an event arrives, which is also when rows first exist to tap.
     */
    private PrivateMessagesListAdapter adapter;
    private ProgressBar progressBar;
    private RoleContext rc;

    /**
     * Overridden to choose the folder. The value is sent to getPrivateMessages and also decides
     * whether a Reply button is offered.
     */
    int getFolderId() {
        return INBOX_FOLDER;
    }

    /**
     * Sticky, so a list posted before onStart registered still arrives.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PMListEvent event) {
        messageList = event.getPmList();
        adapter = new PrivateMessagesListAdapter(getActivity(), messageList);
        setListAdapter(adapter);
        // Delivered after onStart, so onCreateView has already set progressBar.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both folders share PMListEvent, so the other folder's list is dropped before asking.
        EventBus.getDefault().removeStickyEvent(PMListEvent.class);
        rc = RoleContext.getRoleContextHolder();
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        try {
            rc.getPrivateMessages(getFolderId());
        } catch (UnsupportedOperationException e) {
            // Signed out: the anonymous role refuses, so the login options open instead.
            startActivity(new Intent(getActivity(), LoginOptionsActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_private_messages, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because getListView needs the view built in onCreateView. Returning true
        // consumes the long press, so no item click follows it.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete((PrivateMessage) parent.getItemAtPosition(position));
                return true;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        final PrivateMessage message = (PrivateMessage) l.getItemAtPosition(position);
        if (message.isUnread()) {
            // Other screens may have set the shared role since onCreate.
            rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
            rc.markAsReadPM(message.getId(), 1);
            // The row is marked read locally at once, without waiting for a reply, and the adapter
            // redraws it.
            message.setUnread(false);
            adapter.notifyDataSetChanged();
        }
        // The sender's name travels in the forum title field.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The body is built as HTML: the from line, two line breaks, then the message text, all
        // rendered by one Html.fromHtml call.
        builder.setTitle(Html.fromHtml(message.getTitle()))
                .setMessage(Html.fromHtml(getString(R.string.pm_list_from, message.getForumTitle())
                        + "<br /><br />" + message.getText()))
                .setNegativeButton(R.string.pm_list_close, null);
        // Sent messages get only Close; the inbox also offers Reply.
        if (getFolderId() == INBOX_FOLDER) {
            builder.setPositiveButton(R.string.pm_list_reply, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), PMActivity.class);
                    // Reply addresses the sender taken from the forum title field. It builds the
                    // subject from pm_list_reply_subject with the original title and passes this
                    // message's id as parentpmid.
                    intent.putExtra("to", message.getForumTitle());
                    intent.putExtra("subject", getString(R.string.pm_list_reply_subject, message.getTitle()));
                    intent.putExtra("parentpmid", message.getId());
                    startActivity(intent);
                }
            });
        }
        builder.create().show();
    }

    private void confirmDelete(final PrivateMessage message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.pm_list_delete_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
                        rc.deletePM(message.getId());
                        // Removed locally right after deletePM is called, without waiting for a
                        // result. remove drops the first element equal to the message.
                        messageList.remove(message);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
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
}
