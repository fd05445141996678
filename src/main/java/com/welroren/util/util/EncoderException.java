/*
 * Checked exception, carrying only a message, thrown by Encoder implementations.
 */
package com.welroren.util.util;

public class EncoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public EncoderException(String pMessage) {
        super(pMessage);
    }
}
