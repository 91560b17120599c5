/*
 * Reads call history and contacts into CallerInfo records. queryCallLog runs a blocking query for
 * the newest call-log row, optionally for one number, and queryContactInfo looks a number up in
 * contacts for a display name and a lookup-key/id note. As an AsyncQueryHandler it can also
 * receive call-log results in onQueryComplete and pass them to a CallLogListener. Both call-log
 * paths build the record through buildCallerInfo, which needs the cursor on a row holding the
 * columns queryCallLog selects.
 */
package com.library.caller.calllog;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.library.caller.AppHolder;
import com.library.caller.CallType;
import com.library.caller.CallerInfo;
import com.library.caller.utils.DebugLog;

public class CallLogQueryHandler extends AsyncQueryHandler {
    /**
     * When null, results and errors from onQueryComplete are dropped silently.
     */
    private CallLogListener listener;
    /**
     * Echoed back to the listener's onError; onResult does not receive it.
     */
    private String queryToken;

    /**
     * AsyncQueryHandler（异步查询数据库类）的子类，在onQueryComplete中回调结果
     */
    protected CallLogQueryHandler() {
        super(null);
    }

    @SuppressLint("MissingPermission")
    public static CallerInfo queryCallLog(String number) {
        ContentResolver contentResolver;
        // Without an initialized application there is no ContentResolver, so the method returns
        // null instead of throwing.
        if (AppHolder.isInitialized()) {
            contentResolver = AppHolder.getApplication().getContentResolver();
        } else {
            DebugLog.error("CallerLibraryContext is null");
            return null;
        }

        DebugLog.debug("CallLog query number = "+number);
        Uri uri = CallLog.Calls.CONTENT_URI;
        String[] columns = new String[]{CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
        };
        String selection = null;
        String[] selectionArgs = null;
        // An empty or null number leaves the filter off, so the newest call of any number is
        // returned.
        if (!TextUtils.isEmpty(number)) {
            selection = CallLog.Calls.NUMBER + " = ?";
            selectionArgs = new String[]{number};
        }
        // Sorting by descending _ID with limit 1 appended keeps only the most recently inserted
        // row.
        String orderBy = CallLog.Calls._ID + " DESC limit 1 ";

        try {
            Cursor cursor = contentResolver.query(uri, columns, selection, selectionArgs, orderBy);
            // An empty result and an exception both yield null, so callers cannot tell a missing
            // entry from a failed query.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                DebugLog.debug("cursor is null or Count is 0");
                return null;
            }
            cursor.moveToFirst();
            CallerInfo info = buildCallerInfo(cursor);
            cursor.close();
            return info;
        } catch (Exception e) {
            DebugLog.error("Exception thrown during handling EVENT_ARG_QUERY", e);
        }
        return null;
    }

    public static CallerInfo queryContactInfo(String formatNumber) {
        // Unlike queryCallLog, this never returns null: every miss yields an empty CallerInfo.
        CallerInfo info = new CallerInfo();
        if (TextUtils.isEmpty(formatNumber)) {

            return info;
        }
        ContentResolver cr = AppHolder.getApplication().getContentResolver();

        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME};

        Cursor resultCursor = null;
        try {
            // The number is URI-encoded so characters such as + or # stay inside one path segment.
            resultCursor = cr.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri
                            .encode(formatNumber)), projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If the ContactsContract query throws, the older Contacts.Phones filter URL is
                // tried with the same projection; a second failure leaves the cursor null.
                resultCursor = cr.query(
                        Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri
                                .encode(formatNumber)), projection, null, null, null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        if (resultCursor == null) {

            return info;
        }

        if (resultCursor.getCount() > 0) {
            // Only the first matching contact is used when several share the number.
            if (resultCursor.moveToFirst()) {
                info.contactName = resultCursor.getString(resultCursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                long contactId = resultCursor.getLong(resultCursor.getColumnIndex(ContactsContract
                        .Contacts._ID));
                String lookupKey = resultCursor.getString(resultCursor.getColumnIndex
                        (ContactsContract.Contacts.LOOKUP_KEY));
                // Lookup key and id are joined with a slash, so key abc and id 42 give abc/42.
                info.note = lookupKey + "/" + contactId;
            }
        }

        resultCursor.close();

        return info;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        // An empty result is reported with error type -1 and a fixed message.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            if (listener != null) {
                listener.onError(queryToken, -1, "cursor is null or Count is 0");
            }
            return;
        }
        cursor.moveToFirst();
        CallerInfo info = buildCallerInfo(cursor);
        cursor.close();

        if (listener != null) {
            listener.onResult(info);
        }
        DebugLog.debug("onQueryComplete");
    }

    /**
     * Reads the row the cursor is already on; the caller must position it first and close it
     * afterwards.
     */
    private static CallerInfo buildCallerInfo(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
        String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        int ctype = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
        // The call log stores duration in seconds; multiplying by 1000L gives milliseconds, so 45
        // becomes 45000.
        long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION)) * 1000L;

        CallerInfo info = new CallerInfo(number, null, duration);
        info.spamFlag = false;

        // Only outgoing calls map to OUT; incoming, missed and every other type count as IN.
        if (ctype == CallLog.Calls.OUTGOING_TYPE) {
            info.callType = CallType.OUT;
        } else {
            info.callType = CallType.IN;
        }

        // Any zero-length call, such as an unanswered one, is flagged as spam; a call of at least
        // one second is not.
        if (duration == 0) {
            info.spamFlag = true;
        }

        info.contactName = name;
        info.setTimestamp(date);
        info.label = number;
        String numberFormatted = null;

        DebugLog.info("numberFormatted:" + numberFormatted + " date:" + date);
        DebugLog.debug(info);
        return info;
    }
}
