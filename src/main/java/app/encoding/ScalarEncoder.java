/*
 * Writes one scalar into a ValueEncoderContext, choosing a String or boolean write by the kind
 * fixed at construction; the two shared instances cover both kinds.
 */
package app.encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/** Encoder that encodes a single scalar value (a string or a boolean). */
@SuppressWarnings("rawtypes")
public final class ScalarEncoder implements ValueEncoder {

  public final int kind;

  public ScalarEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public void encode(Object value, Object context)
      throws IOException {
    // Kind 0 casts the value to String; any other kind casts it to boolean, so a mismatched value
    // throws ClassCastException.
    switch (kind) {
      case 0:
        ((ValueEncoderContext) context).add((String) value);
        break;
      default:
        ((ValueEncoderContext) context).add((boolean) value);
        break;
    }
  }

  public static final ScalarEncoder STRING_ENCODER = new ScalarEncoder(0);
  public static final ScalarEncoder BOOLEAN_ENCODER = new ScalarEncoder(1);
}
