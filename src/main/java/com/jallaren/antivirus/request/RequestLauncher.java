/*
 * Starts a server request for a numeric command by choosing a processor class for it and calling
 * start2. The public entry points go through dispatch, which first checks the network. Without a
 * network, the command is recorded with AirPushProcessor, a toast and onNetConnectFail are issued
 * when an activity is given, and any callback gets result 1. With a network, startProcessor
 * creates and runs the processor. continueWith chains a further command from a running processor
 * and carries its state and activity over.
 */
package com.jallaren.antivirus.request;

import android.content.Context;
import android.widget.Toast;

import com.jallaren.antivirus.airpush.AirPushProcessor;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.request.processor.AsyncProcessor;
import com.jallaren.antivirus.request.processor.BaseProcessor;
import com.jallaren.antivirus.request.processor.DefaultProcessor;
import com.jallaren.antivirus.request.processor.ReferrerProcessor;
import com.jallaren.antivirus.request.processor.SimpleProcessor;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;

public class RequestLauncher {
    /**
     * Set to true each time a processor is started from this class.
     */
    public static boolean requestPending = true;

    public static void send(BaseActivity act, Context ctx) {
        // Command 40 selects DefaultProcessor in createProcessor.
        sendCommand(act, ctx, 40);
    }

    public static void sendCommand(BaseActivity activity, Context context, int command) {
        dispatch(activity, context, command, 0, null);
    }

    private static void dispatch(BaseActivity activity, Context context, int command, int flags,
                                 BaseProcessor.Callback callback) {
        // When an activity is given, its application context is used; otherwise the caller's
        // context is used as is.
        Context appContext = activity != null ? activity.getApplicationContext() : context;
        if (!NetworkChecker.isNetworkAvailable(appContext)) {
            AirPushProcessor.getInstance(appContext).onRecordTrigger(command);
            if (activity != null) {
                Toast.makeText(activity,
                        activity.getString(R.string.more_send_receive_net_error_toast),
                        Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onResult(1);
            }
            if (activity != null) {
                activity.onNetConnectFail(0);
            }
            return;
        }

        startProcessor(activity, appContext, command, flags, callback);
    }

    private static void startProcessor(BaseActivity activity, Context context, int command, int flags,
                                       BaseProcessor.Callback callback) {
        BaseProcessor processor = createProcessor(activity, context, command, flags, true);
        requestPending = true;
        if (callback != null) {
            processor.setCallback(callback);
        }
        if (activity != null) {
            // The second start2 argument is the slot chainProcessor fills with noToast, so it is
            // false when an activity is given and true when none is.
            processor.start2(command, false, flags);
        } else {
            processor.start2(command, true, flags);
        }
    }

    public static void continueWith(BaseProcessor currentProcessor, BaseActivity activity,
                                    Context context, int command, boolean noToast, int flags) {
        chainProcessor(currentProcessor, activity, context, command, noToast, flags, true);
    }

    private static BaseProcessor createProcessor(BaseActivity activity, Context context, int command,
                                          int flags, boolean useSimpleProcessor) {
        // Example: 19 gives ReferrerProcessor, 40 gives DefaultProcessor, 16 gives
        // SimpleProcessor, and any other value, such as 7, gives AsyncProcessor.
        switch (command) {
            case 19:
                return new ReferrerProcessor(activity, context);
            case 40:
                return new DefaultProcessor(activity, context);
        }

        if (command == 16) {
            return new SimpleProcessor(activity, context);
        }
        return new AsyncProcessor(activity, context);
    }

    private static void chainProcessor(BaseProcessor currentProcessor, BaseActivity activity,
                                       Context context, int command, boolean noToast, int flags,
                                       boolean useSimpleProcessor) {
        BaseProcessor nextProcessor = RequestLauncher.createProcessor(activity, context, command,
                flags, useSimpleProcessor);
        LogUtil2.debug("BaseActivity", "nextProcessor id : " + nextProcessor.toString());
        requestPending = true;

        // With neither a current processor nor an activity, only a stack trace is printed, and the
        // new processor is still started below.
        if (currentProcessor == null && activity == null) {
            try {
                throw new Exception("wrong procssor start");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentProcessor != null) {
            // State is copied first, then the activity passed in is replaced by the current
            // processor's activity.
            currentProcessor.copyStateTo(nextProcessor);
            nextProcessor.setActivity(currentProcessor.getActivity());
        }
        nextProcessor.start2(command, noToast, flags);
    }
}
