package com.galvivo.danmu.presenter;

/**
 * The danmu provider's config now names another episode (its sources' pages included).
 */
public class DanmuConfigUpdateEvent {
}
