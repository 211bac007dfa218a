package com.eltera.sprinkler.devicebinding.exception;

/**
 * Device Not Connected By Application Exception
 *
 */
public class DeviceNotConnectedException extends Exception{
}
