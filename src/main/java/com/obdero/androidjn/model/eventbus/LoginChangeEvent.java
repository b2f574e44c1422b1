/*
 * Empty class; its void method named like the class does nothing.
 */
package com.obdero.androidjn.model.eventbus;

public class LoginChangeEvent {
    public void LoginChangeEvent() {
    }

}
