/*
 * Checks the byte mapper on narrow little-endian fields, on collections and arrays of primitives,
 * on a private encode post call, and on a nested decode that fails.
 */
package com.valnonix.serv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonEncodePostCall;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.baon.JavaPrimaryType;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The byte layouts that every packet of the jobs rests on, in the forms the packet classes do not
 * use today.
 */
class BaonTest {
    final ByteArrayObjectMapper mapper = new ByteArrayObjectMapperImpl();

    @BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
    public static class Narrow {
        @BaonField(index = 0, size = 3)
        int id;
        @BaonField(index = 1, size = 2)
        List<Short> tags;

        /**
         * Private, yet the test shows the mapper still calls it after encoding and sends the
         * returned array with 0x7F appended.
         */
        @BaonEncodePostCall
        private byte[] mark(byte[] data) {
            byte[] marked = java.util.Arrays.copyOf(data, data.length + 1);
            marked[data.length] = 0x7F;
            return marked;
        }
    }

    public static class Elements {
        @BaonField(index = 0, size = 2)
        Set<Byte> flags;
        @BaonField(index = 1, size = -1)
        int[] values;
    }

    public static class Empty {
    }

    public static class Nested {
        @BaonField(index = 0, size = -1)
        Empty[] items;
    }

    @Test
    void littleEndianNarrowFieldsNullListsAndPrivatePostCalls() {
        Narrow narrow = new Narrow();
        narrow.id = 0x010203;
        // id 0x010203 in three little-endian bytes is 3,2,1; the null tags list adds nothing, and
        // mark appends 0x7F.
        assertArrayEquals(new byte[] {3, 2, 1, 0x7F}, mapper.encode(narrow, false));
        assertEquals(0x010203, mapper.decode(new byte[] {3, 2, 1, 5, 0}, Narrow.class, false).id);
        // The bytes 5,0 left after id fill the size-2 list with one little-endian short, 5.
        assertEquals(List.of((short) 5), mapper.decode(new byte[] {3, 2, 1, 5, 0}, Narrow.class, false).tags);
    }

    @Test
    void primitiveCollectionsAndArraysGetTheirElements() {
        // With no BaonConfig the flag bytes become the set {5,6}, and the remaining eight bytes,
        // taken by size -1, become the ints 7 and 8 read big-endian.
        Elements elements = mapper.decode(new byte[] {5, 6, 0, 0, 0, 7, 0, 0, 0, 8}, Elements.class, false);
        assertEquals(Set.of((byte) 5, (byte) 6), elements.flags);
        assertArrayEquals(new int[] {7, 8}, elements.values);
        assertNull(mapper.decode(new byte[] {1}, Nested.class, false), "a nested class without a length fails as null");
    }
}
