package com.library.caller.provider;

import android.content.Context;
import android.net.Uri;

/**
 * One provider table: its name, authority and create statement, which together form its content
 * URI.
 */
abstract public class ProviderTable {
    public abstract String getTableName();

    /**
     * 获取权限
     */
    public abstract String getAuthority(Context context);

    /**
     * 获取创建表的Sql语句
     */
    abstract String getCreateSql();

    /**
     * 获取表的Uri
     */
    public Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + getTableName());
    }


}
