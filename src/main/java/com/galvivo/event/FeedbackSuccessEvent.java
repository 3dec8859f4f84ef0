package com.galvivo.event;

/**
 * A feedback was submitted; the feedback host switches to "my feedback" and reloads it.
 */
public class FeedbackSuccessEvent {
}
