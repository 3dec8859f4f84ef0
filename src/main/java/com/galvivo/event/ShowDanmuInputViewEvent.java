package com.galvivo.event;

/**
 * Asks the player to open the danmu input dialog.
 */
public class ShowDanmuInputViewEvent {
}
