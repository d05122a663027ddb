package com.teldavo.cloning;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies of serializable data (maps and lists of the framework's responses), made by writing
 * the object to a FastByteArrayOutputStream and reading it back.
 */
public class DeepCopy {

    /**
     * A copy sharing nothing with the original, or null when something in it is not
     * serializable.
     */
    public static Object copy(Object original) {
        try {
            FastByteArrayOutputStream bytes = new FastByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(original);
            out.flush();
            out.close();
            ObjectInputStream in = new ObjectInputStream(bytes.getInputStream());
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
