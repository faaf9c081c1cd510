/*
 * Stateless value encoder, shared through INSTANCE, that writes a String as a JSON string through
 * the context's add(String).
 */
package json.encoder;

import app.descriptor.ValueEncoder;
import app.descriptor.ValueEncoderContext;

import java.io.IOException;

/**
 * Used to encode strings.
 */
public final class StringEncoder implements ValueEncoder {

    public static final StringEncoder INSTANCE = new StringEncoder();

    @Override
    public final void encode(Object obj, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.add((String) obj);
    }

}
