package com.galvivo.cast.bean;

/**
 * An audio file offered for casting (the list DlnaManager keeps).
 */
public class AudioInfo {
}
