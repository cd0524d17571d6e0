/*
 * Checked exception that carries only a message, with no cause and no error code.
 */
package com.norbetor.android.exception;

/**
 * 地图对象异常：地图数据存在但无法读取
 */
public class FMObjectException extends Exception {

    public FMObjectException(String message) {
        super(message);
    }
}
