/*
 * Shares one writable SQLiteDatabase among callers and closes it only when the last user releases
 * it. openDatabase and closeDatabase must be called in pairs. The first open fetches the database
 * from the helper stored by the first getInstance call, and the close that brings the count back
 * to zero closes it. For example, two overlapping users raise the count to 2; the first close
 * leaves 1 with the database still open, and the second reaches 0 and closes it.
 */
package com.ixtetec.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtetec.xp.common.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 共享一个数据库连接, 通过引用计数控制打开和关闭.
 */
public class DatabaseManager
{
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DatabaseManager instance;
    /**
     * Static and set only together with the first instance, so helpers passed to later getInstance
     * calls are ignored.
     */
    private static SQLiteOpenHelper mDatabaseHelper;

    private SQLiteDatabase mDatabase;
    private DatabaseManager()
    {
    }

    /**
     * 会创建一个DatabaseManager单例. 这个单例会持有传进来的SqliteOpenHelper 会保证线程安全.
     * 通过openHelper依赖注入使数据库输出工作分开.
     * @param openHelper
     */
    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper openHelper)
    {
        if (instance == null)
        {
            LogUtil.i("create instance");
            instance = new DatabaseManager();
            mDatabaseHelper = openHelper;
        }
        return instance;
    }

    /**
     * open database,
     *
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase openDatabase()
    {
        if (mOpenCounter.incrementAndGet() == 1)
        {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
            LogUtil.v("open");
        }

        return mDatabase;
    }

    /**
     * close database
     */
    public synchronized void closeDatabase()
    {
        // Must follow a matching openDatabase. An extra call leaves the count below zero, and the
        // next open then doesn't reach 1, so the database is not reopened.
        if (mOpenCounter.decrementAndGet() == 0)
        {
            // Closing database
            try
            {
                mDatabase.close();
                LogUtil.v("close");
            }
            catch (Exception e)
            {
                LogUtil.w(e);
            }
        }
    }
}
