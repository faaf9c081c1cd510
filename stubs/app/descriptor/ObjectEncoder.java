// Stand-in for the encoder API's ObjectEncoder: writes the fields of one value. The served
// firebase-encoders jar has the real type, but its context asks for more writes than JsonEncoderContext has.
package app.descriptor;

import java.io.IOException;

public interface ObjectEncoder<T> {
    void encode(T value, ObjectEncoderContext ctx) throws IOException;
}
