/*
 * Fills an object from the current row of a database cursor.
 */
package com.ixtetec.kr.model;

import android.database.Cursor;

/**
 * 数据库转换为实例化对象的行为
 */
public interface DBAble {
    public <T> T convertModel(Cursor cursor);
}
