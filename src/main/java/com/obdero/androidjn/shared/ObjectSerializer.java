package com.obdero.androidjn.shared;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization written as letters 'a' to 'p', two per byte, so it can be kept as plain text.
 * Byte 0x3C becomes "dm".
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        // deserialize turns "" back into null, so null survives a round trip.
        if (obj == null) return "";

        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(obj);
        objStream.close();
        return encodeBytes(serialObj.toByteArray());
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0) return null;

        ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        return objStream.readObject();
    }

    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();
        // each byte becomes two characters, one per 4-bit nibble
        for (int i=0; i < bytes.length; i++) {
            // the high nibble (>> 4) and the low nibble (& 0xF) each hold a value of 0-15,
            // which is mapped to the letters 'a' to 'p' by adding 'a'
            strBuf.append((char)(((bytes[i] >> 4) & 0xF) + ((int) 'a')));
            strBuf.append((char)(((bytes[i]) & 0xF) + ((int) 'a')));
        }
        return strBuf.toString();
    }

    public static byte[] decodeBytes(String str) {
        // Input must have even length and use only 'a' to 'p'; an odd length makes charAt(i+1)
        // throw.
        byte[] bytes = new byte[str.length() / 2];
        // every two characters of the encoded string form one byte
        for (int i=0; i < str.length(); i+=2) {
            // each character is converted back to its nibble (e.g. 'a' becomes 0, 'd' becomes 3, etc.)
            // the first character's nibble is shifted 4 bits to the left (high nibble)
            // and the second character's nibble is added to form the byte
            bytes[i/2] = (byte) ((str.charAt(i) - 'a') << 4);
            // The high part's low four bits are zero, so adding acts as OR; the byte cast restores
            // negative values, e.g. "pp" gives -1.
            bytes[i/2] += (str.charAt(i+1) - 'a');
        }
        return bytes;
    }
}
