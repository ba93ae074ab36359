// Stand-in for com.google.firebase.database.DatabaseException: thrown for bad paths and values
// that cannot be mapped, and the exception a failed write's Task carries.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
