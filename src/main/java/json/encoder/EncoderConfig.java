package json.encoder;

import app.descriptor.c_2;
import app.descriptor.e_2;
import app.descriptor.f_2;
import f6.a_2;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class EncoderConfig implements a_2<EncoderConfig> {

    public static final DateEncoder DATE_ENCODER = new DateEncoder();

    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public boolean ignoreNullValues = false;
    public UnsupportedTypeEncoder fallbackEncoder = UnsupportedTypeEncoder.INSTANCE;

    /**
     * String, Boolean and Date get value encoders by default. Registering one of them through a
     * replaces it with an object encoder.
     */
    public EncoderConfig() {
        b(String.class, StringEncoder.INSTANCE);
        b(Boolean.class, BooleanEncoder.INSTANCE);
        b(Date.class, DATE_ENCODER);
    }

    /**
     * Registering an object encoder removes any value encoder for the same class, so a class never
     * has both kinds.
     */
    public final a_2 a(Class cls, c_2 objectEncoder) {
        this.objectEncoders.put(cls, objectEncoder);
        this.valueEncoders.remove(cls);
        return this;
    }

    /**
     * This mirrors a: a value encoder replaces any object encoder for the class. A later
     * registration for a class overrides an earlier one.
     */
    public final <T> EncoderConfig b(Class<T> cls, e_2<? super T> valueEncoder) {
        this.valueEncoders.put(cls, valueEncoder);
        this.objectEncoders.remove(cls);
        return this;
    }

    /**
     * Encodes dates as UTC timestamps in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' format.
     */
    public static final class DateEncoder implements e_2 {

        public static final SimpleDateFormat format;

        static {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format = simpleDateFormat;
            // The zone is fixed to UTC so the literal Z suffix is accurate on any device. For
            // example, epoch 0 is written as "1970-01-01T00:00:00.000Z".
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public final void a(Object obj, Object valueEncoderContext) throws IOException {
            ((f_2) valueEncoderContext).b(format.format((Date) obj));
        }
    }
}
