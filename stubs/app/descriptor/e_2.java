// Stand-in for the encoder API's value encoder: writes one bare value.
package app.descriptor;

import java.io.IOException;

public interface e_2<T> {
    /** ctx is the f_2 the value is written to. */
    void a(T value, Object ctx) throws IOException;
}
