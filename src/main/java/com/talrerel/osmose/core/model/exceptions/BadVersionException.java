package com.talrerel.osmose.core.model.exceptions;

/**
 * The catalog's version is not one this app can read.
 */
public class BadVersionException extends RuntimeException {
}
