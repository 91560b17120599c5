/*
 * On a locale-change broadcast, resets the stored task times. When the publisher language differs
 * from the last one recorded, it saves the new language and runs the promotion-list task at once.
 */
package com.ixtetec.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtetec.common.util.MobileInfoUtils;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.task.SdkGetPromotionListTask;

import java.util.TimerTask;

public class LocalChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("receive local change");
        //local change invokes initialize immediately
        SdkPreferences.getInstance(context).initializeTaskTime();

        if (MobileInfoUtils.isPublisherLanguageChanged(context)) {
            TimerTask promotionListTask = SdkGetPromotionListTask
                    .getPromotionListTask(context, false, null, true);
            LogUtil.v("start get promotion list task");
            // The new language is stored before the task runs, so it is recorded even if the task
            // fails.
            MobileInfoUtils.setLastPublisherLanguage(context,
                    MobileInfoUtils.getPublisherLanguage(context));
            LogUtil.v("set last publisher language");

            promotionListTask.cancel();
            // Calling run directly executes the task on the broadcast thread instead of through a
            // timer.
            promotionListTask.run();
        }
    }

}
