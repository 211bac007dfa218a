package com.melvetro.utility;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/* This is simple class for translate data with TLV (title length value) format .
*/

public class TLV {
    private static final boolean DEBUG = true;
    private static final String  TAG = "TLV";

    public static final int   HEADER_LENGTH = 6;    // title(2) + length(4)
    public static final int   T_LENGTH = 2;         // title length (2bytes = 16bits)
    public static final int   L_LENGTH = 4;         // length field length (4bytes = 32bits)

    /* Tlv builder function for : nametag +  length + value
     * @param [in] title(type) data(byte array) for T field  (2 bytes length)
     * @param [in] value     data(byte array) for V field
     * @return byte array
     */
    public static byte[] builder(byte[] title, byte[] value) {
        if (title == null) {
            throw new TlvException("Title should not be null.");
        }
        if (title.length != T_LENGTH) {
            throw new TlvException("Title should be 2 bytes length.");
        }
        if (value == null) {
            throw new TlvException("Value should not be null.");
        }

        // Layout: 2-byte title, 4-byte big-endian value length, then the value. For example, a
        // 3-byte value gives a 9-byte array. An empty value gives a 6-byte header with length 0.
        ByteBuffer buff = ByteBuffer.allocate(value.length + HEADER_LENGTH);
        buff.put(title).putInt(value.length).put(value);
        return buff.array();
    }

    /* Tlv parser function
     * @param [in] data data(byte array) of TLV format
     * @return List of (T + V) parsed from data(byte array). T uses 2 bytes array. V uses n bytes array.
     *         Entries with zero length value are skipped.
     */
    public static List<byte[][]> parser(byte[] data) {
        // Reads consecutive entries until the data ends. A truncated header or value throws
        // TlvException instead of returning a partial list. A null data array throws
        // NullPointerException.
        List<byte[][]> list = new ArrayList<byte[][]>();

        for (int i = 0 ; i < data.length; ) {
            if (i + T_LENGTH > data.length) {
                Util.showByteArray(data, "TLV_DEBUG");
                throw new TlvException("is not match TLV format");
            }
            ByteBuffer byteBuffer_title = ByteBuffer.allocate(T_LENGTH);
            byte[] t = byteBuffer_title.put(data, i, T_LENGTH).array();
            i += T_LENGTH;

            if ((i + L_LENGTH) > data.length) {
                Util.showByteArray(data, "TLV_DEBUG");
                throw new TlvException("is not match TLV format");
            }
            ByteBuffer byteBuffer_lenght = ByteBuffer.allocate(L_LENGTH);
            byte[] l_byte = byteBuffer_lenght.put(data, i, L_LENGTH).array();
            i += L_LENGTH;

            // Four bytes are read as a signed int, so a length of 0x80000000 or more comes out
            // negative and is rejected.
            int length = Util.byteToInt(l_byte);            
            if (length < 0) {
                Util.showByteArray(data, "TLV_DEBUG");
                throw new TlvException("Value length should not be negative " + length);
            }
            // A zero-length entry is dropped from the result, so the list can hold fewer entries
            // than the input.
            if (length == 0) { continue; }
            // The remaining bytes are compared by subtraction, so a length close to
            // Integer.MAX_VALUE cannot wrap to a negative value.
            if (length > data.length - i) {
                Util.showByteArray(data, "TLV_DEBUG");
                throw new TlvException("is not match TLV format");
            }

            ByteBuffer byteBuffer_value = ByteBuffer.allocate(length);
            byte[] val = byteBuffer_value.put(data, i, length).array();
            i += length;
            
            list.add(new byte[][]{ t, val });
        }
        return list;
    }

    /**
     * Checks only a single entry: the data must be exactly one header plus its declared value.
     * Data holding two or more entries returns false.
     */
    public static boolean isTlvFormat(byte[] data) {
        if (data == null) {
            Log.e(TAG, "isTlvFormat(): data should not be null");
            return false;
        }

        if (data.length < HEADER_LENGTH) {
            Util.showByteArray(data, "TLV_DEBUG");
            Log.e(TAG, "isTlvFormat(): data is too short " + data.length);
            return false;
        }

        ByteBuffer byteBuffer_lenght = ByteBuffer.allocate(L_LENGTH);
        byte[] l_byte = byteBuffer_lenght.put(data, T_LENGTH, L_LENGTH).array();
        int length = Util.byteToInt(l_byte);
        if (length < 0) { 
            Util.showByteArray(data, "TLV_DEBUG");
            Log.e(TAG, "isTlvFormat(): value length should not be negative " + length);
            return false;
        }

        // Example: a length field of 10 requires exactly 16 bytes of data.
        if (data.length != (length + HEADER_LENGTH)) {
            Util.showByteArray(data, "TLV_DEBUG");
            Log.e(TAG, "isTlvFormat(): value length %d is not match to data length %d", length, data.length);
            return false;
        }
        return true;
    }

    public static class TlvException extends RuntimeException {
        TlvException(String cause) {
            super(cause);
        }
    }
}
