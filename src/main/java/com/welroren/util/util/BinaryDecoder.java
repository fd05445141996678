/*
 * Narrows the generic Decoder contract to byte-array input and output.
 */
package com.welroren.util.util;

public interface BinaryDecoder
        extends Decoder {
    byte[] decode(byte[] bytes)
            throws DecoderException;
}
