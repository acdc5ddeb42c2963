package json.encoders;

import encoding.EncodingException;
import encoding.ObjectEncoder;
import encoding.ObjectEncoderContext;

/**
 * Default fallback object encoder of {@link JsonDataEncoderBuilder}. It throws an exception for any object type
 * that has no registered encoder.
 */
final class ThrowingObjectEncoder implements ObjectEncoder<Object> {
    /**
     * Holds no state, so every builder shares this one instance.
     */
    private static final ThrowingObjectEncoder INSTANCE = new ThrowingObjectEncoder();

    private ThrowingObjectEncoder() { }

    /**
     * Gets the instance of this encoder.
     *
     * @return  this encoder instance
     */
    public static ObjectEncoder<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public void encode(final Object obj, final ObjectEncoderContext ctx) {
        // A null obj fails here with a NullPointerException from getClass rather than with this
        // message.
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
