package app.dialogs;

import android.text.InputFilter;
import android.text.Spanned;

//Input filter to prevent invalid characters during text changes.

public final class IpAddressFilter implements InputFilter {
    public static final IpAddressFilter INSTANCE = new IpAddressFilter();

    //Accepts the edit only if the resulting text is a (partial) IPv4 address with octets up to 255.
    @Override
    public final CharSequence filter(CharSequence charSequence, int i10, int i11, Spanned spanned, int i12, int i13) {
        boolean z10 = false;
        // An edit that inserts nothing, such as a deletion, is always accepted. Returning null
        // keeps the edit unchanged.
        if (i11 <= i10) {
            return null;
        }
        String obj = spanned.toString();
        StringBuilder sb2 = new StringBuilder();
        // Rebuilds the text as it would read after the edit: dest up to dstart, then the new
        // characters, then dest from dend on.
        sb2.append(obj.substring(0, i12));
        sb2.append(charSequence.subSequence(i10, i11));
        sb2.append(obj.substring(i13));
        String sb3 = sb2.toString();
        // Allows up to four dot-separated groups of one to three digits, with a trailing dot. For
        // example, "192.168." passes. Returning "" rejects the insertion.
        if (!sb3.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
            return "";
        }
        // split drops trailing empty strings, so "10." yields ["10"]. Any group over 255, such as
        // "256", rejects the edit.
        String[] split = sb3.split("\\.");
        int length = split.length;
        int i14 = 0;
        while (true) {
            if (i14 >= length) {
                z10 = true;
                break;
            } else if (Integer.parseInt(split[i14]) > 255) {
                break;
            } else {
                i14++;
            }
        }
        if (z10) {
            return null;
        }
        return "";
    }
}
