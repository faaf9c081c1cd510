// Stand-in for the encoder API's field descriptor: carries the JSON field name.
package app.descriptor;

public final class b_2 {
    public final String a;

    public b_2(String name) {
        this.a = name;
    }
}
