package com.galvivo.event;

/**
 * The featured search tab found nothing, so the search host switches to the web tab.
 */
public class SearchSwitchEvent {
}
