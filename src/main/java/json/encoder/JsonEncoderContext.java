/*
 * Writes JSON through Android's JsonWriter and serves as both the object context, where encoders
 * add named fields, and the value context, where value encoders write one bare value. encodeValue
 * dispatches by type in a fixed order: null, Number, arrays, Collection, Map, registered object
 * encoder, registered value encoder, Enum, then the fallback. For object encoders and the
 * fallback, the braces are written here, so those encoders only add fields.
 */
package json.encoder;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;

import app.descriptor.ObjectEncoder;
import app.descriptor.ObjectEncoderContext;
import app.descriptor.ValueEncoder;
import app.descriptor.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class JsonEncoderContext implements ObjectEncoderContext, ValueEncoderContext {

    /**
     * Starts true. checkActive throws IllegalStateException once it is false.
     */
    public boolean active = true;
    public final JsonWriter writer;
    /**
     * When true, putField leaves out null-valued fields entirely instead of writing the name with
     * a null.
     */
    public final boolean ignoreNullValues;
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;

    public JsonEncoderContext(Writer writer,
                              Map<Class<?>, ObjectEncoder<?>> objectEncoders,
                              Map<Class<?>, ValueEncoder<?>> valueEncoders,
                              ObjectEncoder<Object> fallbackEncoder,
                              boolean ignoreNullValues) {
        // Wraps the caller's Writer. JsonWriter throws IllegalStateException when names and values
        // are written out of order.
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
        // Object-valued fields go through putField, so the null policy applies to them. The
        // primitive overloads below always write their field.
        return putField(field.getName(), value);
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
        checkActive();
        this.writer.name(field.getName());
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override
    public final ValueEncoderContext add(String value) throws IOException {
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override
    public final ValueEncoderContext add(boolean value) throws IOException {
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
        checkActive();
        this.writer.name(field.getName());
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
        checkActive();
        this.writer.name(field.getName());
        checkActive();
        this.writer.value(value);
        return this;
    }

    public final JsonEncoderContext encodeValue(Object obj) throws IOException {
        if (obj == null) {
            this.writer.nullValue();
            return this;
        }
        // Numbers are written directly, before any registered encoder for the number's class is
        // consulted.
        if (obj instanceof Number) {
            this.writer.value((Number) obj);
            return this;
        }
        // Byte arrays are written as a Base64 string, other arrays element by element.
        if (obj.getClass().isArray()) {
            if (obj instanceof byte[]) {
                checkActive();
                // NO_WRAP keeps the Base64 text on one line; for example, the bytes 1, 2, 3 become
                // "AQID".
                this.writer.value(Base64.encodeToString((byte[]) obj, Base64.NO_WRAP));
                return this;
            }
            this.writer.beginArray();
            if (obj instanceof int[]) {
                for (int item : (int[]) obj) {
                    this.writer.value(item);
                }
            } else if (obj instanceof long[]) {
                for (long item : (long[]) obj) {
                    checkActive();
                    this.writer.value(item);
                }
            } else if (obj instanceof double[]) {
                for (double item : (double[]) obj) {
                    this.writer.value(item);
                }
            } else if (obj instanceof boolean[]) {
                for (boolean item : (boolean[]) obj) {
                    this.writer.value(item);
                }
            } else if (obj instanceof Number[]) {
                for (Number item : (Number[]) obj) {
                    encodeValue(item);
                }
            } else {
                for (Object item : (Object[]) obj) {
                    encodeValue(item);
                }
            }
            this.writer.endArray();
            return this;
        }
        // Any Collection, including a set, becomes an array in its iteration order.
        if (obj instanceof Collection) {
            Collection collection = (Collection) obj;
            this.writer.beginArray();
            for (Object item : collection) {
                encodeValue(item);
            }
            this.writer.endArray();
            return this;
        }
        if (obj instanceof Map) {
            Map map = (Map) obj;
            this.writer.beginObject();
            for (Map.Entry next : (Set<Map.Entry>) map.entrySet()) {
                Object key = next.getKey();
                Object value = next.getValue();
                try {
                    // A key that is not a String fails this cast and is reported as an
                    // EncodingException naming the key and its type.
                    putField((String) key, value);
                } catch (ClassCastException e) {
                    throw new EncodingException(
                            String.format("Only String keys are currently supported in maps, got %s of type %s instead.",
                                    key, key.getClass()), e);
                }
            }
            this.writer.endObject();
            return this;
        }
        // The lookup is by exact class, so a subclass of a registered type does not match and
        // falls through to the later cases.
        ObjectEncoder registeredObjectEncoder = objectEncoders.get(obj.getClass());
        if (registeredObjectEncoder != null) {
            this.writer.beginObject();
            registeredObjectEncoder.encode(obj, this);
            this.writer.endObject();
            return this;
        }
        ValueEncoder valueEncoder = valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
            valueEncoder.encode(obj, this);
            return this;
        }
        // An enum without a registered encoder is written as its constant name; for example, a
        // constant RED becomes "RED".
        if (obj instanceof Enum) {
            checkActive();
            this.writer.value(((Enum) obj).name());
            return this;
        }
        // Anything else goes to the fallback encoder, which in EncoderConfig's default setup
        // throws EncodingException.
        this.writer.beginObject();
        fallbackEncoder.encode(obj, this);
        this.writer.endObject();
        return this;
    }

    public final JsonEncoderContext putField(String name, Object value) throws IOException {
        // When nulls are kept, a null value writes the name and then null. When nulls are ignored,
        // a null value writes nothing, not even the name.
        if (!ignoreNullValues) {
            checkActive();
            this.writer.name(name);
            if (value == null) {
                this.writer.nullValue();
                return this;
            }
            return encodeValue(value);
        } else if (value == null) {
            return this;
        } else {
            checkActive();
            this.writer.name(name);
            return encodeValue(value);
        }
    }

    public final void checkActive() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }

}
