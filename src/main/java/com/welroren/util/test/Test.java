/*
 * Prints the result of Util.DigestPassword for the fixed input "123456" and prints the stack trace
 * if UnsupportedEncodingException is thrown.
 */
package com.welroren.util.test;

import com.welroren.util.util.Util;

import java.io.UnsupportedEncodingException;

public class Test {

    public static void main(String[] args) {
        try {
            System.out.println(Util.DigestPassword("123456"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
