package com.teltavo.videospeedometer.error;

/**
 * Pairs a numeric code with a message in ErrorDetail. That message also becomes the exception's
 * own message.
 */
public class AppException extends Exception{

    ErrorDetail detail;

    public AppException(int i, String msg){
        this(new ErrorDetail(i, msg));
    }

    public AppException(int i, String msg, Exception exc){
        this(new ErrorDetail(i, msg), exc);
    }

    public AppException(ErrorDetail err){
        this(err, null);
    }

    /**
     * err must not be null. exc may be null.
     */
    public AppException(ErrorDetail err, Exception exc){
        super(err.getMessage(), exc);
        this.detail = err;
    }

    public ErrorDetail getDetail(){
        return this.detail;
    }
}
