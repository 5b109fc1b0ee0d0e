package com.zenmeza.neihan.data.model;

/**
 * The server's answer to a token request: the JWT to send with later calls and the user it is for.
 */
public class Jwt {

    public String jwt;
    public UserBean user;
}
