package com.galvivo.event;

/**
 * The success screen was left, so the screens of the flow behind it close too.
 */
public class SuccessCloseEvent {
}
