/*
 * Carries a username and password pair, fixed at construction and read only through getters.
 */
package com.bellavan.medic.familycare.event;

public class RegSuccessEvent {
    private String username;
    private String password;

    public RegSuccessEvent(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
