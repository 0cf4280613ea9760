package com.melrara.driver.repository.model;

/**
 * Two strings handed back together, e.g. a shuttle route id (key) and its expiry time (value).
 */
public class KeyValuePair {

    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
