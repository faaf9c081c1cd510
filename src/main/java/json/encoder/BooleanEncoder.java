/*
 * Stateless value encoder, shared through INSTANCE, that writes a Boolean as a JSON boolean
 * through the context's add(boolean).
 */
package json.encoder;

import app.descriptor.ValueEncoder;
import app.descriptor.ValueEncoderContext;

import java.io.IOException;

/**
 * Used to encode boolean.
 */
public final class BooleanEncoder implements ValueEncoder {

    public static final BooleanEncoder INSTANCE = new BooleanEncoder();

    @Override
    public final void encode(Object obj, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.add((Boolean) obj);
    }

}
