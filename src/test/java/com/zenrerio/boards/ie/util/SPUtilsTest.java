package com.zenrerio.boards.ie.util;

import static org.junit.Assert.assertEquals;

import com.zenrerio.boards.ie.model.forum.Forum;
import com.zenrerio.boards.ie.model.forum.ForumComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void savedTreeReadsBackFromPreferences() throws Exception {
        Forum root = new Forum();
        Forum top = new Forum(1, "Top", "d");
        Forum child = new Forum(2, "Child", "c");
        child.setDepth(1);
        top.add(child);
        root.add(top);
        SPUtils.setForumTree(root);

        Field cache = SPUtils.class.getDeclaredField("savedObject");
        cache.setAccessible(true);
        cache.set(null, null);

        ForumComponent tree = SPUtils.getForumTree();
        assertEquals("Top", tree.getChild(0).getName());
        assertEquals(2, tree.getChild(0).getChild(0).getForumId());
        assertEquals(child.getForumId(), BreadCrumbBuilder.getForumComponent(2).getForumId());
    }
}
