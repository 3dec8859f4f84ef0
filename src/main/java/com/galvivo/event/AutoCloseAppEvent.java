package com.galvivo.event;

/**
 * 自动关闭App
 *
 */
public class AutoCloseAppEvent {
}
