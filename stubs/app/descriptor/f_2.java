// Stand-in for the encoder API's value context: writes one bare value.
package app.descriptor;

import java.io.IOException;

public interface f_2 {
    f_2 b(String value) throws IOException;

    f_2 c(boolean value) throws IOException;
}
