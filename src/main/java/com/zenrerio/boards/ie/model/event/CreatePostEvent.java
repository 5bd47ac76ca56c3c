/*
 * Has no fields, so receivers can tell it apart only by its type.
 */
package com.zenrerio.boards.ie.model.event;

public class CreatePostEvent {
}
