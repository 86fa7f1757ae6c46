package org.renranex.dbeaver;

/**
 * Error raised while working with a database object.
 */
public class DBException extends Exception {

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
