package com.galvivo.plugin.thunder;

/**
 * Listener set on the BT engine through IThunderProvider.setListener.
 */
public interface OnThunderListener {
}
