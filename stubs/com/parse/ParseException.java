// Stand-in for the Parse SDK's error type (see Parse.java).
package com.parse;

public class ParseException extends Exception {
    public static final int OBJECT_NOT_FOUND = 101;

    public ParseException(int code, String message) {
        super(code + ": " + message);
    }
}
