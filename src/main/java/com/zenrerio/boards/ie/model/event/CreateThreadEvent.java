/*
 * Holds no data; only its class identifies it to a receiver.
 */
package com.zenrerio.boards.ie.model.event;

public class CreateThreadEvent {
}
