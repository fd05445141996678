package com.welroren.util.util;

public abstract interface BinaryDecoder
        extends Decoder {
    public abstract byte[] decode(byte[] bytes)
            throws DecoderException;
}
