// Stand-in for the platform's framework: a business error with a message for the caller.
package com.telviRel.framework.exception;

public class ServiceException extends RuntimeException {
    public ServiceException(String message) {
        super(message);
    }
}
