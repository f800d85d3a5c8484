/*
 * Keeps the raising class in a public field beside the message; the two-argument constructor
 * passes a null cause.
 */
package app;

/**
 * Unchecked exception of the application, tagged with the class that raised it.
 */
public class AppException extends RuntimeException {

    public final Class<?> sender;

    public AppException(Class<?> sender, String message) {
        this(sender, message, null);
    }

    public AppException(Class<?> sender, String message, Throwable inner) {
        super(message, inner);
        this.sender = sender;
    }
}
