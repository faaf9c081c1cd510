// Stand-in for the encoder API's object encoder: writes the fields of one value.
package app.descriptor;

import java.io.IOException;

public interface c_2<T> {
    /** ctx is the d_2 the fields are written to. */
    void a(T value, Object ctx) throws IOException;
}
