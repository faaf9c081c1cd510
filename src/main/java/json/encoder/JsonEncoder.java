/*
 * Encodes one object tree as JSON to a writer. Each call builds a fresh context from the config's
 * encoder maps, fallback and null policy, encodes the root and flushes.
 */
package json.encoder;

import java.io.IOException;
import java.io.Writer;

public final class JsonEncoder {

    public final EncoderConfig config;

    public JsonEncoder(EncoderConfig encoderConfig) {
        this.config = encoderConfig;
    }

    public final void encode(Object obj, Writer writer) throws IOException {
        EncoderConfig encoderConfig = this.config;
        JsonEncoderContext jsonEncoderContext = new JsonEncoderContext(writer,
                encoderConfig.objectEncoders,
                encoderConfig.valueEncoders, encoderConfig.fallbackEncoder, encoderConfig.ignoreNullValues);
        jsonEncoderContext.encodeValue(obj);
        // Throws if the context is no longer active, before the writer is flushed.
        jsonEncoderContext.checkActive();
        jsonEncoderContext.writer.flush();
    }
}
