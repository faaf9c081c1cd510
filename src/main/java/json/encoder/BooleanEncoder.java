package json.encoder;

import app.descriptor.e_2;
import app.descriptor.f_2;

import java.io.IOException;

/**
 * Used to encode boolean.
 */
public final class BooleanEncoder implements e_2 {

    public static final BooleanEncoder INSTANCE = new BooleanEncoder();

    /**
     * Casts the value to Boolean, so any other type throws ClassCastException.
     */
    @Override
    public final void a(Object obj, Object valueEncoderContext) throws IOException {
        ((f_2) valueEncoderContext).c((Boolean) obj);
    }

}
