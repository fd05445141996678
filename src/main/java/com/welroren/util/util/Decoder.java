/*
 * Declares a generic object-to-object decoding step that reports failure through DecoderException.
 */
package com.welroren.util.util;

public interface Decoder {
    Object decode(Object object)
            throws DecoderException;
}
