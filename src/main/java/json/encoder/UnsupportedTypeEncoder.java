package json.encoder;

import com.google.firebase.encoders.EncodingException;

import app.descriptor.c_2;

/**
 * Fallback object encoder that throws for types without a registered encoder.
 */
public final class UnsupportedTypeEncoder implements c_2 {

    public static final UnsupportedTypeEncoder INSTANCE = new UnsupportedTypeEncoder();

    /**
     * Reached only when no other encoder matched. It always throws EncodingException naming the
     * value's class.
     */
    @Override
    public final void a(Object obj, Object objectEncoderContext) {
        throw new EncodingException(new StringBuilder("Couldn't find encoder for type ")
                .append(obj.getClass().getCanonicalName()).toString());
    }

}
