package com.welroren.util.util;

public abstract interface BinaryEncoder
        extends Encoder {
    public abstract byte[] encode(byte[] bytes)
            throws EncoderException;
}
