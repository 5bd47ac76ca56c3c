/*
 * Holds nothing; listeners distinguish it by class alone.
 */
package com.zenrerio.boards.ie.model.event;

public class ThankPostEvent {
}
