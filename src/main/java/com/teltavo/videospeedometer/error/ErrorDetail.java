/*
 * An immutable pair of a numeric code and a message, both set in the constructor and only read
 * afterwards.
 */
package com.teltavo.videospeedometer.error;

/**
 * A numeric code with its message.
 */
public class ErrorDetail {

    private final int code;
    private final String message;

    public ErrorDetail(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
