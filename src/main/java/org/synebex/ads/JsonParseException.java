/*
 * A JsonException subclass for parse failures, with a message-only constructor and a cause-only
 * constructor.
 */
package org.synebex.ads;

public final class JsonParseException extends JsonException {
    private static final long serialVersionUID = 1L;

    public JsonParseException(String msg) {
        super(msg);
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
