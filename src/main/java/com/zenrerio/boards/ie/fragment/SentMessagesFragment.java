/*
 * Reuses the whole private messages screen and only points it at the sent folder.
 */
package com.zenrerio.boards.ie.fragment;

/**
 * The sent messages folder: the inbox screen on folder -1, without the reply button.
 */
public class SentMessagesFragment extends PrivateMessagesFragment {

    @Override
    int getFolderId() {
        return SENT_FOLDER;
    }
}
