/*
 * Serializable callback that reports the result of an IM operation: either an error code with a
 * message, or a typed entity.
 */
package com.garnetia.imsdk.imapplistener;

import java.io.Serializable;

/**
 * @Description 对IM相关操作的返回结果
 */
public interface MBIMListener<T> extends Serializable {
    void OnFailed(int errCode, String errMsg);

    void OnSuccess(T entity);
}
