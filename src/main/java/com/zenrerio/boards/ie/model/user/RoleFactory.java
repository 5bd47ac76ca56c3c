/*
 * Chooses the Role from a token: null yields AnonymousRole, any non-null value yields
 * StandardRole, and the token itself is not stored.
 */
package com.zenrerio.boards.ie.model.user;

public class RoleFactory {

    public static Role createRole(String token) {
        return (token == null) ? new AnonymousRole() : new StandardRole();
    }
}
