/*
 * A checked exception that carries an ErrorDetail holding a code and a message. The three shorter
 * constructors all lead to the two-argument one, which takes the exception message from
 * detail.getMessage().
 */
package com.teltavo.videospeedometer.error;

public class AppException extends Exception{

    ErrorDetail detail;

    public AppException(int code, String msg){
        this(new ErrorDetail(code, msg));
    }

    public AppException(int code, String msg, Exception cause){
        this(new ErrorDetail(code, msg), cause);
    }

    public AppException(ErrorDetail detail){
        this(detail, null);
    }

    /**
     * detail must not be null. cause may be null.
     */
    public AppException(ErrorDetail detail, Exception cause){
        super(detail.getMessage(), cause);
        this.detail = detail;
    }

    public ErrorDetail getDetail(){
        return this.detail;
    }
}
