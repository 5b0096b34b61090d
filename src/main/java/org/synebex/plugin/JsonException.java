package org.synebex.plugin;

/**
 * Unchecked, so parse errors propagate without throws clauses; catch it where a bad response must
 * be handled.
 */
public class JsonException extends RuntimeException {
    /**
     * Constructs a new {@code JsonException} with no detail message.
     */
    public JsonException() {
    }

    /**
     * Constructs a new {@code JsonException} with the specified detail message.
     *
     * @param message
     *            the detail message for this exception.
     */
    public JsonException(String message) {
        super(message);
    }

    /**
     * Constructs a new {@code JsonException} with the specified detail message
     * and cause.
     *
     * @param message
     *            the detail message for this exception.
     * @param cause
     *            the cause of this exception.
     */
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new {@code JsonException} with the specified cause.
     *
     * @param cause
     *            the cause of this exception.
     */
    public JsonException(Throwable cause) {
        super(cause);
    }
}
