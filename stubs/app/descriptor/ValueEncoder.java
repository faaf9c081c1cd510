// Stand-in for the encoder API's ValueEncoder: writes one bare value.
package app.descriptor;

import java.io.IOException;

public interface ValueEncoder<T> {
    void encode(T value, ValueEncoderContext ctx) throws IOException;
}
