package json.encoder;

import app.descriptor.e_2;
import app.descriptor.f_2;

import java.io.IOException;

/**
 * Used to encode strings.
 */
public final class StringEncoder implements e_2 {

    public static final StringEncoder INSTANCE = new StringEncoder();

    /**
     * Casts the value to String, so any other type throws ClassCastException.
     */
    @Override
    public final void a(Object obj, Object valueEncoderContext) throws IOException {
        ((f_2) valueEncoderContext).b((String) obj);
    }

}
