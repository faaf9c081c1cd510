// Stand-in for the encoder API's ValueEncoderContext: writes one bare value (only the writes
// JsonEncoderContext has).
package app.descriptor;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext add(String value) throws IOException;

    ValueEncoderContext add(boolean value) throws IOException;
}
