package json.encoders;

import java.io.IOException;

import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

/**
 * Encodes a {@link String} object as a JSON string.
 *
 * <p>Well-known value encoders are registered in {@link JsonDataEncoderBuilder#JsonDataEncoderBuilder() the constructor}
 * of a {@link JsonDataEncoderBuilder}.
 */
final class StringEncoder implements ValueEncoder<String> {
    /**
     * Holds no state, so every builder shares this one instance.
     */
    private static final StringEncoder INSTANCE = new StringEncoder();

    private StringEncoder() {
    }

    /**
     * Gets the instance of this encoder.
     *
     * @return  this encoder instance, never {@code null}
     */
    public static ValueEncoder<String> getInstance() {
        return INSTANCE;
    }

    @Override
    public void encode(final String obj, final ValueEncoderContext ctx) throws IOException {
        // The string goes to the context as is; this encoder adds no quoting of its own.
        ctx.add(obj);
    }
}
