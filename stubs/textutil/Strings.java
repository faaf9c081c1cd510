// Stand-in for the string helper: joins three strings.
package textutil;

public final class Strings {
    /** A null part reads as "null". */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
