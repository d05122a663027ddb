package com.teldavo.cloning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * DeepCopy gives data that shares nothing with the original, and null for what cannot be copied.
 */
public class DeepCopyTest {

    @Test
    public void copiesNestedDataApartFromTheOriginal() {
        LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
        ArrayList<Object> tags = new ArrayList<Object>();
        tags.add("x");
        row.put("tags", tags);
        // Larger than the stream's first buffer, so the buffer has to grow.
        row.put("text", new String(new char[8000]).replace('\0', 'a'));

        LinkedHashMap<String, Object> copy = (LinkedHashMap<String, Object>) DeepCopy.copy(row);
        assertEquals(row, copy);
        ((ArrayList<Object>) copy.get("tags")).add("y");
        assertEquals(1, tags.size());

        assertNull(DeepCopy.copy(new Object()));
    }
}
