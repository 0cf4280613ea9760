package com.melrara.driver.utility;

/**
 * A person the driver invites: name and phone number, picked from the phone book or typed in.
 */
public class Contact {

    private final String name;
    private final String number;

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
