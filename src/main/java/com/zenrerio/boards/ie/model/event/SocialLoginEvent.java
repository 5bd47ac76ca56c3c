/*
 * Has no fields; it signals only through its type.
 */
package com.zenrerio.boards.ie.model.event;

public class SocialLoginEvent {
}
