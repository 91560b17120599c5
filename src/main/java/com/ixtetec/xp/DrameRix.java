/*
 * Holds the SDK's static state (context, campaign callback, campaign and event database adapters)
 * that initSDK fills before it calls process(). process() trims the cached ad image folder and
 * registers a locale-change receiver. When the network is up and the stored interval has passed
 * since the last request, it also starts an event upload and a promotion list fetch.
 * getNewListCampaignNumber and getCampaignDBAdapter read the campaign adapter. sdkDestroy drops
 * the adapters and the callback, so counts read 0 until initSDK runs again.
 */
package com.ixtetec.xp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixtetec.common.receiver.LocalChangedReceiver;
import com.ixtetec.common.util.MobileInfoUtils;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.util.CustomCampaignUtil;
import com.ixtetec.xp.common.util.ImageCacheCleaner;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.task.SdkGetPromotionListTask;
import com.ixtetec.xp.task.SdkUploadEventTask;
import com.ixtetec.xp.view.util.ImageLoader;

import java.util.List;

/**
 * CPI Sdk<br/>
 */
public class DrameRix {

	private static Context mContext;// 全局上下文
	private static CampaignNotifyInterface mCallBackForCampaign;// 用于回调
	private static CampaignDBAdapter campaignDBAdapter;// CPI数据库操作
	private static EventDBAdapter eventDBAdapter;// 事件数据库操作

	/**
	 * 初始化SDK<br/>
	 * <b>完成CPI数据库操作实例化</b><br/>
	 * <b>完成事件数据库操作实例化</b><br/>
	 * <b>周期性发送广告和事件</b>
	 * 
	 * @param context
	 *            全局上下文
	 * @param callback
	 *            用于回调获取" 广告数 "<br/>
	 *            如果不需要获取广告数，可以将该参数置空<br/>
	 * @see #getNewListCampaignNumber()
	 * @see #sdkDestroy()
	 */
	public static void initSDK(Context context, CampaignNotifyInterface callback) {
		// A null context returns before any field is written, so state from an earlier initSDK
		// call stays in force.
		if(context==null)
			return;
		mContext = context;
		// Adapters are created once and reused across repeated initSDK calls, but the callback
		// below is overwritten on every call, including with null.
		if (campaignDBAdapter == null)
			campaignDBAdapter = new CampaignDBAdapter(mContext);// 实例化CPI数据库操作实例
		if (eventDBAdapter == null)
			eventDBAdapter = new EventDBAdapter(mContext);// 实例化事件数据库操作实例
		mCallBackForCampaign = callback;
		// Runs only after the fields are set, because process() reads mContext and eventDBAdapter.
		process();
	}

	/**
	 * 获取传入的回调接口
	 * 
	 * @return 回调接口实例
	 */
	public static CampaignNotifyInterface getCampaignCallBack() {
		return mCallBackForCampaign;
	}

	/**
	 * 获取<b>状态为"未查看"</b>的<b>新</b> "广告数 "<br/>
	 * 
	 * @return 整数，非负
	 * @see #initSDK(Context, CampaignNotifyInterface)
	 */
	public static int getNewListCampaignNumber() {
		// Before initSDK or after sdkDestroy the adapter is null, and the count is 0 without any
		// database query.
		return campaignDBAdapter == null ? 0 : campaignDBAdapter
				.queryCountByStatus();
	}

	/**
	 * note:
	 * 1.清理图片缓存并注册语言监听<br/>
	 * 2.到达时间间隔时上传事件并获取广告列表<br/>
	 * 
	 */
	@SuppressWarnings("deprecation")
	private static void process() {
		// 调用图片缓存清理类，关于SDCard中的缓存广告图片的管理
		new ImageCacheCleaner(ImageLoader.getPicturePath(mContext)).trim();
		// 设置语言监听器

		IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		// The locale receiver is registered before the network check, so it is registered even
		// when no request is made.
		mContext.registerReceiver(new LocalChangedReceiver(), filter);

		// 当前网络不可用，以下操作终止
		if (!MobileInfoUtils.hasActiveNetwork(mContext))
			return;
		// 语言变化，重置时间任务
		if (MobileInfoUtils.isPublisherLanguageChanged(mContext))
			SdkPreferences.getInstance(mContext).initializeTaskTime();

		// These defaults stand if reading preferences throws: an interval of 120 and a last time
		// of 0. With 0, the elapsed value equals the current epoch milliseconds, so the check
		// below passes.
		long sendReqInterval = 2 * 60;
		long lastSendRequestTime = 0;
		try {
			sendReqInterval = SdkPreferences.getInstance(mContext).getLong(
					"10001", 2 * 60);
			lastSendRequestTime = SdkPreferences.getInstance(mContext).getLong(
					"00006", 0);
		} catch (Exception e) {
			LogUtil.w(e);
		}

		long interval = System.currentTimeMillis() - lastSendRequestTime;
		// The interval is treated as minutes. The default 120 becomes 120*60*1000 = 7,200,000 ms,
		// so request rounds are at least two hours apart.
		if (interval >= sendReqInterval * 60 * 1000) {
			// Upload starts only when events are pending, while the promotion fetch runs whenever
			// the interval has passed.
			if (eventDBAdapter.needUnloadEvents()) {// 上传事件
				SdkUploadEventTask.getUploadEventTask(mContext, true, null);
			}
			SdkGetPromotionListTask.getPromotionListTask(mContext, true, null,
					true);// 获取广告列表
		}
		// Reached only with an active network, so the stored language is updated only on calls
		// that got past the network check.
		MobileInfoUtils.setLastPublisherLanguage(mContext,
				MobileInfoUtils.getPublisherLanguage(mContext));
	}

	/**
	 * 注销该SDK，暂时只用来回收资源
	 */
	public static void sdkDestroy() {
		// Only these references are cleared; mContext is kept, so getCampaignDBAdapter can still
		// rebuild the campaign adapter.
		eventDBAdapter = null;
		campaignDBAdapter = null;
		mCallBackForCampaign = null;
	}

	/**
	 * 获取自定义类别的广告
	 * 
	 * @param context
	 *            全局上下文
	 * @param list
	 *            包名的列表
	 * @param callback
	 *            回调自定义列表 {@link CustomCampaignTaskCallback}
	 */
	public static void getCustomCampaignList(Context context,
			List<String> list, CustomCampaignTaskCallback callback) {
		// Uses the passed context, not the stored one, so this call does not depend on initSDK.
		CustomCampaignUtil.runGetCustomCampaignTask(context, list, callback);
	}

	/**
	 * 本SDK的CPI数据库相关操作
	 * 
	 * @return CampaignDBAdapter， CPI数据库操作实例
	 */
	public static CampaignDBAdapter getCampaignDBAdapter() {
		// The adapter is rebuilt lazily from the stored context, for example after sdkDestroy.
		if (campaignDBAdapter == null)
			campaignDBAdapter = new CampaignDBAdapter(mContext);// 实例化CPI数据库操作实例
		return campaignDBAdapter;
	}

	@Deprecated
	public static boolean isCustomCampaignEnable(Context context) {
		// Returns true for every context.
		return true;
	}
}
