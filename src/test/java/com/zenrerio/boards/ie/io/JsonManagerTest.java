package com.zenrerio.boards.ie.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.model.custom.Block;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.message.ThreadMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonManagerTest {

    @Test
    public void forumTreeDropsHostedAndLinkedForumsByLevel() throws Exception {
        JSONArray tree = new JSONArray("[{forumid:1,title:'Top',description:'d',depth:0,link:'',ishosted:0,cancontainthreads:0,children:["
                + "{forumid:2,title:'Child',depth:1,link:'http://x',ishosted:0,cancontainthreads:1,children:["
                + "{forumid:3,title:'Kept',depth:2,link:'',ishosted:0,cancontainthreads:1},"
                + "{forumid:4,title:'Linked',depth:2,link:'http://y',ishosted:0},"
                + "{forumid:5,title:'Hosted',depth:2,link:'',ishosted:1}]},"
                + "{forumid:6,title:'HostedChild',depth:1,link:'',ishosted:1}]},"
                + "{forumid:7,title:'LinkedTop',depth:0,link:'http://z',ishosted:0}, null]");
        ForumComponent root = JsonManager.getForumTree(tree);
        assertEquals(1, root.getChilds().size());
        ForumComponent top = root.getChild(0);
        assertEquals("d", top.getDescription());
        assertEquals(1, top.getChilds().size());
        ForumComponent child = top.getChild(0);
        assertEquals(2, child.getForumId());
        assertEquals(true, child.hasThreads());
        assertEquals(1, child.getChilds().size());
        assertEquals("Kept", child.getChild(0).getName());
    }

    @Test
    public void forumTreeIteratesEachForumOnceParentFirst() throws Exception {
        JSONArray tree = new JSONArray("[{forumid:1,depth:0,link:'',children:[{forumid:2,depth:1,link:'',children:["
                + "{forumid:3,depth:2,link:'',children:[{forumid:4,depth:3,link:''}]}]}]},{forumid:5,depth:0,link:''}]");
        List<Integer> ids = new ArrayList<>();
        for (Iterator<?> it = JsonManager.getForumTree(tree).createIterator(); it.hasNext();) {
            ids.add(((ForumComponent) it.next()).getForumId());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids);
    }

    @Test
    public void trendingThreadsComeNewestFirst() throws Exception {
        JSONObject json = new JSONObject("{threads:{a:{threadid:1,dateline:'100'},b:{threadid:2,dateline:'300'},c:{threadid:3,dateline:'200',unread:1}}}");
        List<ThreadMessage> threads = JsonManager.getTrendingThreads(json);
        assertEquals(2, threads.get(0).getId());
        assertEquals(3, threads.get(1).getId());
        assertEquals(true, threads.get(1).isUnread());
        assertEquals(1, threads.get(2).getId());
    }

    @Test
    public void postBodyElementsAndAttachmentsAreParsed() throws Exception {
        JSONObject json = new JSONObject("{'10':{postid:10,dateline:'100',username:'ann',pagetext:{elements:["
                + "{type:'html',content:'<b>hi</b>'},{type:'youtube',content:'abc'},"
                + "{type:'spoiler',content:'',elements:[{type:'html',content:'secret'}]},"
                + "{type:'url',content:'http://x',elements:[{type:'html',content:'link'}]},"
                + "{type:'img',content:'http://img'},{type:'quote',content:'bob',elements:[{type:'html',content:'said'}]}]},"
                + "attachments:[{filename:'a.txt',attachmentid:'5',dateline:'9'}]},"
                + "'11':{postid:11,dateline:'50',pagetext:{elements:[]}}}");
        List<PostMessage> posts = JsonManager.getPostsByThreadId(json, "asc");
        assertEquals(11, posts.get(0).getId());
        PostMessage post = posts.get(1);
        Block body = post.getCustomComponent();
        int[] types = new int[body.getChilds().size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = body.getChild(i).getType();
        }
        assertEquals("[1, 2, 3, 4, 5, 6]", java.util.Arrays.toString(types));
        assertEquals("secret", body.getChild(2).getChild(0).getChild(0).getText());
        assertEquals("said", body.getChild(5).getChild(0).getChild(0).getText());
        assertEquals("a.txt", post.getAttachments().get(0).getFileName());
        assertEquals(0, posts.get(0).getAttachments().size());
    }

    @Test
    public void loginWithUserIdZeroClearsTheToken() throws Exception {
        JsonManager.login(new JSONObject("{userid:7,token:'t1',username:'ann'}"));
        assertEquals("t1", BoardsApplication.getTokenFromPreferences());
        assertEquals(7, BoardsApplication.getUserIdFromPreferences());
        JsonManager.login(new JSONObject("{userid:0}"));
        assertNull(BoardsApplication.getTokenFromPreferences());
        assertEquals("ann", BoardsApplication.getUserNameFromPreferences());
    }
}
