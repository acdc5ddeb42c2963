package json.encoders;

import java.io.IOException;

import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

/**
 * Encodes a {@link Boolean} object as a JSON {@code true} or {@code false} token.
 *
 * <p>Well-known value encoders are registered in {@link JsonDataEncoderBuilder#JsonDataEncoderBuilder() the constructor}
 * of a {@link JsonDataEncoderBuilder}.
 */
final class BooleanEncoder implements ValueEncoder<Boolean> {
    /**
     * Holds no state, so every builder shares this one instance.
     */
    private static final BooleanEncoder INSTANCE = new BooleanEncoder();

    private BooleanEncoder() {
    }

    /**
     * Gets the instance of this encoder.
     *
     * @return  this encoder instance
     */
    public static ValueEncoder<Boolean> getInstance() {
        return INSTANCE;
    }

    @Override
    public void encode(final Boolean obj, final ValueEncoderContext ctx) throws IOException {
        // The Boolean goes to the context as is and is not turned into a string here.
        ctx.add(obj);
    }
}
