/*
 * Creates an EaseUser whose username is lowercased, so 'Bot' becomes 'bot'.
 */
package com.app.quaner.newim;

public class RobotUser extends EaseUser{
    
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
