/*
 * An unchecked exception for JSON errors, with message, message-and-cause and cause-only
 * constructors. JsonParseException extends it.
 */
package org.synebex.ads;

public class JsonException extends RuntimeException {
    /**
     * Fixed so that serialized instances stay compatible.
     */
    static final long serialVersionUID = -4086729973971783390L;
    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonException(Throwable cause) {
        super(cause);
    }
}
