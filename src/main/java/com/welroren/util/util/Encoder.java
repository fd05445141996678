/*
 * Declares a generic object-to-object encoding step that reports failure through EncoderException.
 */
package com.welroren.util.util;

public interface Encoder {
    Object encode(Object object)
            throws EncoderException;
}
