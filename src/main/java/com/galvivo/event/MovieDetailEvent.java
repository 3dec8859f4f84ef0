package com.galvivo.event;

/**
 * Opens (show true) or closes the drawer with the movie's details.
 */
public class MovieDetailEvent {
    /**
     * True opens the drawer and false closes it; there is no toggle.
     */
    public boolean show;

    public MovieDetailEvent(boolean show) {
        this.show = show;
    }
}
