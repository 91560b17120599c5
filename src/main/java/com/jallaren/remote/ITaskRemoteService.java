/*
 * Binder stub for a remote service that reports task IDs and whether it is busy. A service
 * subclasses Stub and implements both methods; onTransact turns each incoming transaction code
 * into a call on them and writes the result into the reply parcel. Callers must write the
 * interface token first, then read the exception header before the payload.
 */
package com.jallaren.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskRemoteService extends IInterface {
    public static abstract class Stub extends Binder implements ITaskRemoteService {
        static final int TRANSACTION_getTaskIds = 1;
        static final int TRANSACTION_isBusy = 2;
        
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object itself to
            // callers in the same process.
            this.attachInterface(this, "com.jallaren.remoteservice.ITaskRemoteService");
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result = true;
            // Codes 1 and 2 match the TRANSACTION constants; any other code goes to Binder's
            // default handling.
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.jallaren.remoteservice.ITaskRemoteService");
                break;
            case TRANSACTION_getTaskIds:
                // Reads the token the caller wrote first and throws SecurityException if it
                // differs.
                data.enforceInterface("com.jallaren.remoteservice.ITaskRemoteService");
                long[] taskIds = this.getTaskIds();
                reply.writeNoException();
                reply.writeLongArray(taskIds);
                break;
            case TRANSACTION_isBusy:
                data.enforceInterface("com.jallaren.remoteservice.ITaskRemoteService");
                boolean busy = this.isBusy();
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false.
                reply.writeInt(busy ? 1 : 0);
                break;
            default:
                result = super.onTransact(code, data, reply, flags);
            }
            // True tells Binder the code was handled here.
            return result;
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }
        
    }
    
    long[] getTaskIds() throws RemoteException;

    boolean isBusy() throws RemoteException;
}
