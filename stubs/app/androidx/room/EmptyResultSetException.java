// Stands in for androidx.room:room-rxjava2 (not served here): the error a Single query gives on no rows.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
