package com.welroren.util.util;

public abstract interface Decoder {
    public abstract Object decode(Object object)
            throws DecoderException;
}
