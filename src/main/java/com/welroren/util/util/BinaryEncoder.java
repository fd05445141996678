/*
 * Narrows the generic Encoder contract to byte-array input and output.
 */
package com.welroren.util.util;

public interface BinaryEncoder
        extends Encoder {
    byte[] encode(byte[] bytes)
            throws EncoderException;
}
