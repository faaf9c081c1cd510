// Stand-in for the encoder API's ObjectEncoderContext: adds one named field per call (only the
// writes JsonEncoderContext has).
package app.descriptor;

import com.google.firebase.encoders.FieldDescriptor;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;

    ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException;

    ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException;
}
