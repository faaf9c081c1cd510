/*
 * Default fallback in EncoderConfig. When encodeValue finds no other route for an object, this
 * throws an EncodingException naming the object's class, so the type fails loudly instead of
 * silently producing output.
 */
package json.encoder;

import com.google.firebase.encoders.EncodingException;

import app.descriptor.ObjectEncoder;
import app.descriptor.ObjectEncoderContext;

/**
 * Fallback object encoder that throws for types without a registered encoder.
 */
public final class UnsupportedTypeEncoder implements ObjectEncoder {

    public static final UnsupportedTypeEncoder INSTANCE = new UnsupportedTypeEncoder();

    @Override
    public final void encode(Object obj, ObjectEncoderContext objectEncoderContext) {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }

}
