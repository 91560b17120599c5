/*
 * Single entry point for both broadcast actions: it reads the shared extras, drops this app's own
 * requests, accepts only responses that name this app as requester and come from another app, and
 * hands the rest to CommunicationManager.
 */
package com.jallaren.library.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * @see CommunicationManager#init(Context, boolean, Class[])
 * @see CommunicationManager#getContext()
 */
public class CommunicationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both send methods always attach extras, so a bundle is expected here.
        Bundle extras = intent.getExtras();
        String requestPackageName = extras.getString(BaseCommunication.REQUEST_PACKAGE_NAME);
        String responsePackageName = extras.getString(BaseCommunication.RESPONSE_PACKAGE_NAME);
        String currentPackageName = context.getPackageName();
        String communicationType = extras.getString(BaseCommunication.COMMUNICATION_TYPE);
        Bundle communicationData = extras.getBundle(BaseCommunication.COMMUNICATION_DATA);

        switch (intent.getAction()) {
            case BaseCommunication.REQUEST_ACTION:
                //自己的请求不算
                if (currentPackageName.equals(requestPackageName)) {
                    // Requests go out with no target package, so the sender also receives its own
                    // broadcast.
                    return;
                }

                // Written by sendRequest under the same literal key; 0 if missing.
                long sendRequestTime = extras.getLong("send_request_time");
                CommunicationManager.getInstance().dispatchRequest(sendRequestTime, requestPackageName, communicationType, communicationData);
                break;
            case BaseCommunication.RESPONSE_ACTION:
                //自己的请求才算
                if (currentPackageName.equals(requestPackageName)) {
                    //自己的响应不算
                    if (currentPackageName.equals(responsePackageName)) {
                        return;
                    }
                } else {
                    return;
                }

                CommunicationManager.getInstance().dispatchResponse(communicationType, communicationData);
                break;
        }
    }
}
