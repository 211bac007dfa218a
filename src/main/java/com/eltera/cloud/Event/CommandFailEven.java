/*
 * Carries a failure message string in one public field.
 */
package com.eltera.cloud.Event;

public class CommandFailEven {
	public String massage;
	public CommandFailEven(String msg) {
		massage = msg;
	}
}
