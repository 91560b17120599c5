/*
 * Finishes the install-referrer command and chains to the follow-up command the server names.
 */
package com.jallaren.antivirus.request.processor;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.request.RequestLauncher;
import com.jallaren.antivirus.util.NQSPFManager;

public class ReferrerProcessor extends AsyncProcessor {
	public ReferrerProcessor(BaseActivity activity, Context context) {
		super(activity, context);
	}

	@Override
	protected boolean handleSpecialCmd() {
		if (super.handleSpecialCmd())
			return true;

		// The referrer command was answered with another command:
		// continue with the next step
		if ((currentCmd == 19)
				&& transInfo.command != 19) {
			if (transInfo.nextCmdYes > 0) {
				RequestLauncher.continueWith(this, activity, context,
						transInfo.nextCmdYes, isBackground, retryFlag);
				return true;
			}
		}

		return false;
	}

	@Override
	protected void handleOtherResponse() {
		// The processor is reset first, then the stored installReferrrer value is set to empty.
		prepareRequest();
		
		NQSPFManager.getInstance(context).imConfig.set(
				NQSPFManager.EnumIMConfig.installReferrrer, "");
	}

	private void prepareRequest() {
		if (!isBackground && activity != null) {
			activity.mCurrentIndex = 0;
		}

		// The activity gets a finished event with no message.
		notifyActivity(3, null);
		reset();
	}
}
