package com.ixtetec.common.protocol;

import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester;
import com.ixtetec.xp.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the observers and fans each event out to all of them in the order they were attached.
 * Delivery and detachAll hold this object's lock, so a cancel from another thread waits until the
 * event being delivered is done.
 */
public abstract class ProtocolObservable {
    private final ArrayList<ProtocolObserver> mObservers = new ArrayList<ProtocolObserver>();
    /**
     * Set only while an event is being delivered, so detachAll can remove the current observer
     * through it.
     */
    private Iterator<ProtocolObserver> mIterator;

    public void attach(ProtocolObserver observer) {
        mObservers.add(observer);
    }

    protected synchronized void detachAll() {
        // Called during delivery, this removes the element just returned through the live iterator
        // before clearing the list.
        if (null != mIterator) {
            mIterator.remove();
        }
        mObservers.clear();
    }

    protected synchronized void preProcess() {
        // The finally block resets the iterator even when an observer throws, so a later detachAll
        // does not reuse it.
        mIterator = mObservers.iterator();
        try {
            while (mIterator.hasNext()) {
                mIterator.next().onPreProcess();
            }
        } finally {
            mIterator = null;
        }
    }

    protected synchronized void completed(Bundle data, IHttpRequester.ResultCode resultCode) {
        mIterator = mObservers.iterator();
        try {
            while (mIterator.hasNext()) {
                LogUtil.v("completed, invoke onCompleted");
                mIterator.next().onCompleted(this, data, resultCode);
            }
        } finally {
            mIterator = null;
        }
    }

    protected synchronized void progressChanged(long currentBytes, long totalBytes) {
        mIterator = mObservers.iterator();
        try {
            while (mIterator.hasNext()) {
                mIterator.next().onProgressChanged(currentBytes, totalBytes);
            }
        } finally {
            mIterator = null;
        }
    }
}
