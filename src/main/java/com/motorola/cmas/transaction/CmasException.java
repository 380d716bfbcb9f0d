/*
 * Checked exception type for CMAS errors, whose four constructors pass a detail message, a cause,
 * or both straight to Exception.
 */
package com.motorola.cmas.transaction;

public class CmasException extends Exception {

    private static final long serialVersionUID = 1274932242228992473L;

    public CmasException() {
        super();
    }

    public CmasException(String detailMessage) {
        super(detailMessage);
    }

    public CmasException(Throwable throwable) {
        super(throwable);
    }

    public CmasException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
