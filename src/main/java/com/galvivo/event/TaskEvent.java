package com.galvivo.event;

/**
 * A task was completed, so the task center reloads its list.
 */
public class TaskEvent {
}
