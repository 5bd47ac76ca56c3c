/*
 * Contains no data, so receivers match on its type only.
 */
package com.zenrerio.boards.ie.model.event;

public class ReportPostEvent {
}
