// Stand-in for the asset-pack library's status exception: the detail is the message.
package common;

public class StatusException extends RuntimeException {
    public final int statusCode;

    public StatusException(int statusCode, String detail) {
        super(detail);
        this.statusCode = statusCode;
    }
}
