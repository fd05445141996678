package com.welroren.util.util;

public abstract interface Encoder {
    public abstract Object encode(Object object)
            throws EncoderException;
}
