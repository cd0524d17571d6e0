/*
 * Holds the three status fields of a REST reply as strings (action status, error text and error
 * code), each with a plain getter and setter.
 */
package com.garnetia.imsdk.presentation.bean;

import java.io.Serializable;

public class RestResponse implements Serializable{
    /**
     * The fields are public as well as exposed through accessors, so callers may read or write
     * them directly.
     */
    public String ActionStatus;
    public String ErrorInfo;
    public String ErrorCode;

    public String getActionStatus() {
        return ActionStatus;
    }

    public void setActionStatus(String actionStatus) {
        ActionStatus = actionStatus;
    }

    public String getErrorInfo() {
        return ErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        ErrorInfo = errorInfo;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }
}
