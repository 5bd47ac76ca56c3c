/*
 * Without fields, this event means something only through its type.
 */
package com.zenrerio.boards.ie.model.event;

public class PMEvent {
}
