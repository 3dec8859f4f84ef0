package com.galvivo.user.net;

/**
 * The user data the login, edit and info calls answer with, and that UserProvider keeps.
 */
public class UserModel extends UserResp {
}
