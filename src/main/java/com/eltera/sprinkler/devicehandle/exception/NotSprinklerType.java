/*
 * Checked exception with no fields or messages of its own.
 */
package com.eltera.sprinkler.devicehandle.exception;

public class NotSprinklerType extends Exception {
}
