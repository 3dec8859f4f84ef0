/*
 * Reports whether loading the home tag data succeeded or failed.
 */
package com.galvivo.event;

/**
 * 主页标签数据加载事件
 *
 */

public class HomeTagDataLoadEvent {

    public boolean success;
    public HomeTagDataLoadEvent(boolean success){
        this.success = success;
    }
}
