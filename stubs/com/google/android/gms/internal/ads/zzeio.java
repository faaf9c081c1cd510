// Stand-in for the ads SDK's ad response error: carries an error code.
package com.google.android.gms.internal.ads;

public final class zzeio extends Exception {
    /** 1 = invalid response. */
    public final int errorCode;

    public zzeio(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
}
