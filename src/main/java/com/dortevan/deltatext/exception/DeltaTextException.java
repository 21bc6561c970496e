/*
 * Unchecked exception for the application's failures, with constructors for a message, a message
 * plus cause, or a cause alone.
 */
package com.dortevan.deltatext.exception;

/**
 * Custom runtime exception
 */
public class DeltaTextException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DeltaTextException(String msg) {
        super(msg);
    }

    public DeltaTextException(String msg, Exception e) {
        super(msg, e);
    }

    public DeltaTextException(Exception e) {
        super(e);
    }
}
