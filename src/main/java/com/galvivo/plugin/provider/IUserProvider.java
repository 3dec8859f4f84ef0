package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;

/**
 * The signed-in user, as the chat code sees it.
 */
public interface IUserProvider extends IComponentProvider {

    /**
     * The cached user info as JSON.
     */
    String getUserInfoJson();

    /**
     * Whether a user is signed in right now.
     */
    boolean isLogin();
}
