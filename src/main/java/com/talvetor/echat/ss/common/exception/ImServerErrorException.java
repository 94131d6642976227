/*
 * Unchecked exception with the same four constructor forms as a plain RuntimeException; being
 * unchecked, it needs no throws clause and can wrap any cause.
 */
package com.talvetor.echat.ss.common.exception;

public class ImServerErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ImServerErrorException() {
        super();
    }

    public ImServerErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImServerErrorException(String message) {
        super(message);
    }

    public ImServerErrorException(Throwable cause) {
        super(cause);
    }
}
