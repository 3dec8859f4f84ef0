/*
 * Contract for tab pages, which receive tab and user events and answer back presses.
 */
package com.galvivo.module;

import com.galvivo.event.TabEvent;
import com.galvivo.user.event.UserEvent;

/**
 * 切换的页面，都要实现这个接口，来分发相关事件
 *
 */

public interface ITabFragment {

    void onTabEvent(TabEvent event);

    void onUserEvent(UserEvent event);

    boolean onBackPressed();
}
