/*
 * Holds nothing, so the type itself is the whole message.
 */
package com.zenrerio.boards.ie.model.event;

public class LogoutEvent {
}
