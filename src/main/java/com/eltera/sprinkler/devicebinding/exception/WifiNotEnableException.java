/*
 * Checked exception that carries its message to the Exception constructor.
 */
package com.eltera.sprinkler.devicebinding.exception;

public class WifiNotEnableException extends Exception {
    public WifiNotEnableException(String message){
        super(message);
    }
}
