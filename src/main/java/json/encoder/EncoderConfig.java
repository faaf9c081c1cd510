package json.encoder;

import app.descriptor.ObjectEncoder;
import app.descriptor.ValueEncoder;
import app.descriptor.ValueEncoderContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class EncoderConfig {

    public static final DateEncoder DATE_ENCODER = new DateEncoder();

    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public boolean ignoreNullValues = false;
    public UnsupportedTypeEncoder fallbackEncoder = UnsupportedTypeEncoder.INSTANCE;

    /**
     * String, Boolean and Date get value encoders by default. Registering an object encoder for
     * one of them replaces it.
     */
    public EncoderConfig() {
        registerEncoder(String.class, StringEncoder.INSTANCE);
        registerEncoder(Boolean.class, BooleanEncoder.INSTANCE);
        registerEncoder(Date.class, DATE_ENCODER);
    }

    /**
     * Registering an object encoder removes any value encoder for the same class, so a class never
     * has both kinds.
     */
    public final EncoderConfig registerEncoder(Class cls, ObjectEncoder objectEncoder) {
        this.objectEncoders.put(cls, objectEncoder);
        this.valueEncoders.remove(cls);
        return this;
    }

    /**
     * This mirrors the object-encoder overload: a value encoder replaces any object encoder for the class. A later
     * registration for a class overrides an earlier one.
     */
    public final <T> EncoderConfig registerEncoder(Class<T> cls, ValueEncoder<? super T> valueEncoder) {
        this.valueEncoders.put(cls, valueEncoder);
        this.objectEncoders.remove(cls);
        return this;
    }

    /**
     * Encodes dates as UTC timestamps in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' format.
     */
    public static final class DateEncoder implements ValueEncoder {

        public static final SimpleDateFormat format;

        static {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The zone is fixed to UTC so the literal Z suffix is accurate on any device. For
            // example, epoch 0 is written as "1970-01-01T00:00:00.000Z".
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public final void encode(Object obj, ValueEncoderContext valueEncoderContext) throws IOException {
            valueEncoderContext.add(format.format((Date) obj));
        }
    }
}
