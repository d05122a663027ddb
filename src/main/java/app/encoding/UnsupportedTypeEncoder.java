/*
 * Fallback object encoder that throws an EncodingException for every object, naming its canonical
 * class so the type that had no encoder can be seen.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;

/**
 * Fallback encoder that rejects every object it is given.
 */
@SuppressWarnings("rawtypes")
public final class UnsupportedTypeEncoder implements ObjectEncoder {
  public static final UnsupportedTypeEncoder INSTANCE = new UnsupportedTypeEncoder();

  @Override
  public void encode(Object object, Object context) {
    // getCanonicalName returns null for anonymous or local classes, so the message then ends in
    // "null".
    throw new EncodingException("Couldn't find encoder for type "
        + object.getClass().getCanonicalName());
  }
}
