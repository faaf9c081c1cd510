/*
 * Unchecked exception for asset pack failures that carries an integer error code alongside the
 * message and optional cause; constructors that take no code set it to -1.
 */
package oblanex;

public final class AssetPackException extends RuntimeException {
    public final int errorCode;

    public AssetPackException(String message) {
        super(message);
        this.errorCode = -1;
    }

    public AssetPackException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public AssetPackException(String message, Exception cause) {
        super(message, cause);
        this.errorCode = -1;
    }

    public AssetPackException(String message, Exception cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
