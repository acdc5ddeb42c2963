package json.encoders;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import config.Configurator;
import config.EncoderConfig;
import encoding.Encoder;
import encoding.ObjectEncoder;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

/**
 * Builds {@link Encoder}s that write JSON, using the registered object and value encoders.
 *
 * <p>An object type with neither an object encoder nor a value encoder is handed to the fallback encoder,
 * which throws an exception.
 *
 * @see Encoder
 * @see EncoderConfig
 */
public final class JsonDataEncoderBuilder implements EncoderConfig<JsonDataEncoderBuilder> {
    private static final ObjectEncoder<Object> DEFAULT_OBJECT_ENCODER = ThrowingObjectEncoder.getInstance();
    private static final ValueEncoder<String> STRING_ENCODER = StringEncoder.getInstance();
    private static final ValueEncoder<Boolean> BOOLEAN_ENCODER = BooleanEncoder.getInstance();
    /**
     * Static, so all builders share one date encoder and its formatter.
     */
    private static final IsoDateEncoder DATE_ENCODER = new IsoDateEncoder();

    /**
     * A class is kept in at most one of these two maps. Each register method removes it from the
     * other map, and the last registration for a class wins.
     */
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    private ObjectEncoder<Object> fallbackEncoder = DEFAULT_OBJECT_ENCODER;
    /**
     * False by default, so null values are written unless this is turned on.
     */
    private boolean ignoreNullValues = false;

    /**
     * Creates a JSON encoder builder which registers {@link String}, {@link Boolean} and {@link Date}
     * value encoders.
     */
    public JsonDataEncoderBuilder() {
        // These defaults can be replaced, because a later registerEncoder or registerValueEncoder
        // call for the same class overwrites them.
        registerValueEncoder(String.class, STRING_ENCODER);
        registerValueEncoder(Boolean.class, BOOLEAN_ENCODER);
        registerValueEncoder(Date.class, DATE_ENCODER);
    }

    /**
     * Builds a JSON encoder with the current configuration.
     *
     * @return encoder instance, never {@code null}
     */
    public Encoder build() {
        return new Encoder() {

            @Override
            public String encode(final Object obj) {
                final StringWriter writer = new StringWriter();
                try {
                    // EncodingException is unchecked, so it still leaves this method.
                    encode(obj, writer);
                } catch (IOException e) {
                    // StringWriter doesn't throw any IOException
                }
                return writer.toString();
            }

            @Override
            public void encode(final Object obj, final Writer writer) throws IOException {
                // The anonymous encoder reads the builder's fields on every call, so a setting
                // changed after build() applies to later encodes.
                JsonObjectEncoderContext ctx = new JsonObjectEncoderContext(
                        writer,
                        objectEncoders,
                        valueEncoders,
                        fallbackEncoder,
                        ignoreNullValues);
                ctx.encode(obj, false);
                // Reached only when encoding finished without an exception.
                ctx.flush();
            }
        };
    }

    /**
     * Configures the builder.
     *
     * @param configurator  configurator implementation, must not be {@code null}
     *
     * @return this instance, never {@code null}
     */
    public JsonDataEncoderBuilder configure(final Configurator configurator) {
        // The configurator receives this builder and may call any setter or register method on it.
        configurator.configure(this);
        return this;
    }

    /**
     * Sets whether or not to ignore values of {@code null}.
     *
     * @param value {@code true} to ignore {@code null} values,
     *              {@code false} to include.
     *
     * @return this instance, never {@code null}
     */
    public JsonDataEncoderBuilder setIgnoreNullValues(final boolean value) {
        ignoreNullValues = value;
        return this;
    }

    /**
     * Adds an object encoder.
     *
     * @param clazz     encoder type, must not be {@code null}
     * @param encoder   encoder implementation, must not be {@code null}
     *
     * @return this instance, never {@code null}
     *
     * @param <T>   object type
     */
    @Override
    public <T> JsonDataEncoderBuilder registerEncoder(final Class<T> clazz, final ObjectEncoder<? super T> encoder) {
        objectEncoders.put(clazz, encoder);
        valueEncoders.remove(clazz);
        return this;
    }

    /**
     * Adds a value encoder.
     *
     * @param clazz     encoder type, must not be {@code null}
     * @param encoder   encoder implementation, must not be {@code null}
     *
     * @return this instance, never {@code null}
     *
     * @param <T>   value type
     */
    public <T> JsonDataEncoderBuilder registerValueEncoder(final Class<T> clazz, final ValueEncoder<? super T> encoder) {
        valueEncoders.put(clazz, encoder);
        objectEncoders.remove(clazz);
        return this;
    }

    private static final class IsoDateEncoder implements ValueEncoder<Date> {
        // Dates are formatted in UTC, so the format marks it explicitly
        private static final DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        static {
            // With UTC set, epoch millisecond 0 formats as 1970-01-01T00:00:00.000Z.
            FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(final Date date, final ValueEncoderContext ctx) throws IOException {
            ctx.add(FORMATTER.format(date));
        }
    }
}
