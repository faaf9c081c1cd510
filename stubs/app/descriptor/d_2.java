// Stand-in for the encoder API's object context: adds one named field per call.
package app.descriptor;

import java.io.IOException;

public interface d_2 {
    d_2 a(b_2 field, Object value) throws IOException;

    d_2 d(b_2 field, int value) throws IOException;

    d_2 e(b_2 field, long value) throws IOException;

    d_2 f(b_2 field, boolean value) throws IOException;
}
