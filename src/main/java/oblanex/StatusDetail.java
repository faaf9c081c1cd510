/*
 * Status exception that passes status code and detail to its superclass and additionally records
 * an error code, a timestamp and a message.
 */
package oblanex;

import common.StatusException;

public final class StatusDetail extends StatusException {
    public final int errorCode;
    public final long timestamp;
    public final String message;

    public StatusDetail(int statusCode, String detail, int errorCode, long timestamp, String message) {
        super(statusCode, detail);
        this.errorCode = errorCode;
        this.timestamp = timestamp;
        this.message = message;
    }
}
