/*
 * Carries a single flag saying whether the tab color should be transparent.
 */
package com.galvivo.event;

public class TabColorChangeEvent {
    public boolean transparent = false;
    public TabColorChangeEvent(boolean transparent){
        this.transparent = transparent;
    }
}
