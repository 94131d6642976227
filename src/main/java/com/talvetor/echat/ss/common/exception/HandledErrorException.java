/*
 * Unchecked exception offering the usual message, cause and message-plus-cause constructors, so it
 * can be thrown through methods that declare no checked exceptions.
 */
package com.talvetor.echat.ss.common.exception;

public class HandledErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public HandledErrorException() {
        super();
    }

    public HandledErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public HandledErrorException(String message) {
        super(message);
    }

    public HandledErrorException(Throwable cause) {
        super(cause);
    }
}
