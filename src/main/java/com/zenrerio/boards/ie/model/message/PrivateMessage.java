/*
 * A BaseMessage subtype that adds no fields or methods of its own.
 */
package com.zenrerio.boards.ie.model.message;

public class PrivateMessage extends BaseMessage{
}
