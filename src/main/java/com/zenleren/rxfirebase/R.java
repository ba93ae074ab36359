package com.zenleren.rxfirebase;

/**
 * The constructor is private so it can not be instantiated.
 */
public final class R {
    private R() {
    }
}
