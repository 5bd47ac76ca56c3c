/*
 * Has no fields; a receiver recognises it by its class alone.
 */
package com.zenrerio.boards.ie.model.event;

public class LoginEvent {
}
