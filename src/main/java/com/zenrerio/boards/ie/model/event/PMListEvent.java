/*
 * Wraps a list of PrivateMessage objects by reference. The setter swaps the list, and no null
 * check guards either path.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.PrivateMessage;

import java.util.List;

public class PMListEvent {
    private List<PrivateMessage> pmList;

    public PMListEvent(List<PrivateMessage> pmList) {
        this.pmList = pmList;
    }

    public List<PrivateMessage> getPmList() {
        return pmList;
    }

    public void setPmList(List<PrivateMessage> pmList) {
        this.pmList = pmList;
    }
}
