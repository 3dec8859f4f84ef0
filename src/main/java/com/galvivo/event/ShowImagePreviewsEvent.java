package com.galvivo.event;

import java.util.Arrays;
import java.util.List;

/**
 * Asks the player screen to show the given image urls full screen.
 */
public class ShowImagePreviewsEvent {
    public List<String> images;

    public ShowImagePreviewsEvent(String... images) {
        // Arrays.asList gives a fixed-size list backed by the array, so adding or removing throws.
        this.images = Arrays.asList(images);
    }
}
