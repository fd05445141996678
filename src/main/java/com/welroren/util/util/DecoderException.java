/*
 * Checked exception, carrying only a message, thrown by Decoder implementations.
 */
package com.welroren.util.util;

public class DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public DecoderException(String pMessage) {
        super(pMessage);
    }
}
