/*
 * Limits an IPv4 text field to well-formed prefixes. It builds the text an edit would produce and
 * rejects the edit unless that text matches the dotted pattern and every octet is at most 255. The
 * filter keeps no state, so one shared INSTANCE serves every field.
 */
package app.dialogs;

import android.text.InputFilter;
import android.text.Spanned;

//Input filter to prevent invalid characters during text changes.

public final class IpAddressFilter implements InputFilter {
    public static final IpAddressFilter INSTANCE = new IpAddressFilter();

    //Accepts the edit only if the resulting text is a (partial) IPv4 address with octets up to 255.
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean valid = false;
        // An edit with an empty source range is always accepted; returning null keeps the edit
        // unchanged.
        if (end <= start) {
            return null;
        }
        String current = dest.toString();
        StringBuilder builder = new StringBuilder();
        builder.append(current.substring(0, dstart));
        builder.append(source.subSequence(start, end));
        builder.append(current.substring(dend));
        String candidate = builder.toString();
        // Allows up to four groups of one to three digits, and each dot must follow digits. For
        // example, "192.168." passes, while "192..1" and "1.2.3.4.5" fail. Returning "" discards
        // the inserted text.
        if (!candidate.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
            return "";
        }
        // split drops trailing empty strings, so "10." yields only "10". "300" fails the 255
        // check.
        String[] split = candidate.split("\\.");
        int length = split.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                valid = true;
                break;
            } else if (Integer.parseInt(split[i]) > 255) {
                break;
            } else {
                i++;
            }
        }
        if (valid) {
            return null;
        }
        return "";
    }
}
