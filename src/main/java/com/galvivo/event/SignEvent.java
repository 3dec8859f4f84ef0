package com.galvivo.event;

/**
 * The daily sign-in succeeded, so screens showing points refresh them.
 */
public class SignEvent {
}
