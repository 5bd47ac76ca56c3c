/*
 * Callback that receives quote text together with the post it belongs to.
 */
package com.zenrerio.boards.ie.adapter;

import com.zenrerio.boards.ie.model.message.PostMessage;

public interface QuotesReadyListener {

    public void onQuotesReady(String quotes, PostMessage message);

}
