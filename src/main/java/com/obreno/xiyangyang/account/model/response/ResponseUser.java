/*
 * Logged-in user fields as stored by UserManager, all held as strings.
 */
package com.obreno.xiyangyang.account.model.response;

public class ResponseUser {
    public String token;
    public String phone;
    public String owner;
}
