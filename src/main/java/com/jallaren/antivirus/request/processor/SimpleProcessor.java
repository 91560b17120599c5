/*
 * Uses AsyncProcessor's worker-thread start and waiting dialog, with unchanged reply handling.
 */
package com.jallaren.antivirus.request.processor;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;

public class SimpleProcessor extends AsyncProcessor {
    public SimpleProcessor(BaseActivity activity, Context context) {
        super(activity, context);
    }
}
