/*
 * Keeps the registry of communication classes keyed by simple name and drives a one-time check for
 * each. init stores the application context and registers classes; start then walks every
 * registered type not yet recorded as finished in SharedPreferences, creates its instance on
 * demand, classifies its target packages and calls one of onNotNeedCommunication,
 * onNeedCommunication or onCanNotCommunication. CommunicationReceiver routes incoming requests and
 * responses through dispatchRequest and dispatchResponse to the same cached instances, so the
 * instance that posted a timeout is the one that gets the answer. init must run before start and
 * before any BaseCommunication is constructed.
 */
package com.jallaren.library.communication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.collection.ArrayMap;

import java.util.HashSet;
import java.util.Set;

/**
 * 调用 {@link #init(Context, boolean, Class[])} 初始化。会初始化参数设置的所有业务通信
 * <p>
 * 调用 {@link #start()} 方法开始执行。没有业务通信则什么都没有
 * <p>
 *
 * @see BaseCommunication
 */
public class CommunicationManager {

    private static final int NOT_NEED_COMMUNICATION = 0;

    private static final int NEED_COMMUNICATION = 1;

    private static final int CAN_NOT_COMMUNICATION = 2;

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile CommunicationManager sInstance;

    /**
     * Live instances keyed by type, filled lazily by getCommunication and kept, so timeout state
     * carries over from sendRequest to the response.
     */
    private final ArrayMap<String, BaseCommunication> mCommunications = new ArrayMap<>();

    /**
     * Only these types are checked by start or can be instantiated for incoming broadcasts.
     */
    private final ArrayMap<String, Class> mCommunicationClasses = new ArrayMap<>();

    private Context mContext;

    /**
     * The no-arg Handler constructor binds it to the looper of the thread that first calls
     * getInstance, so that thread must have a Looper.
     */
    final Handler mHandler = new Handler();

    public static CommunicationManager getInstance() {
        if (sInstance == null) {
            synchronized (CommunicationManager.class) {
                if (sInstance == null) {
                    sInstance = new CommunicationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 1. 初始化
     * 2. 保存所有业务通信
     *
     * @param application                Application
     * @param debug                      是否调试模式
     * @param baseCommunicationSubClasses 所有业务通信的class类
     */
    public static void init(Context application, boolean debug, Class<?>... baseCommunicationSubClasses) {
        // The context is stored even when no classes are given. Repeated calls add classes; for a
        // duplicate simple name, including same-named classes in different packages, the first
        // class registered is kept.
        getInstance().mContext = application.getApplicationContext();
        CommunicationUtils.sDebug = debug;
        if (baseCommunicationSubClasses == null || baseCommunicationSubClasses.length == 0) {
            return;
        }
        ArrayMap<String, Class> communicationClasses = getInstance().mCommunicationClasses;
        for (Class baseCommunicationSubClass : baseCommunicationSubClasses) {
            String simpleName = baseCommunicationSubClass.getSimpleName();
            if (communicationClasses.get(simpleName) == null) {
                communicationClasses.put(simpleName, baseCommunicationSubClass);
            }
        }
        if (CommunicationUtils.sDebug) {
            CommunicationUtils.log("通信管理器已经完成初始化操作，通信类型数量：" + communicationClasses.size());
        }
    }

    private CommunicationManager() {

    }

    /**
     * Returns the cached instance or creates one by reflection, which needs an accessible no-arg
     * constructor. On failure nothing is cached and null is returned, so a later call tries again;
     * the error is logged only in debug mode.
     */
    private BaseCommunication getCommunication(String communicationType) {
        BaseCommunication baseCommunication = mCommunications.get(communicationType);
        if (baseCommunication == null) {
            Class clazz = mCommunicationClasses.get(communicationType);
            if (clazz != null) {
                try {
                    baseCommunication = (BaseCommunication) clazz.newInstance();
                    mCommunications.put(communicationType, baseCommunication);
                } catch (Exception e) {
                    if (CommunicationUtils.sDebug) {
                        CommunicationUtils.log("创建通信实例失败:" + e.getMessage());
                    }
                }
            }
        }

        return baseCommunication;
    }

    /**
     * 需要使用的地方调用此方法，开始执行整个流程
     */
    public void start() {
        // Each type gets one pass per install: with A recorded as finished and B not, only B is
        // checked, and afterwards both are stored.
        if (CommunicationUtils.sDebug) {
            CommunicationUtils.log("CommunicationManager->start(): 开始整个通信流程");
        }
        // 复制一份，SharedPreferences返回的集合不能直接修改后再写回
        Set<String> finishedTypes = new HashSet<>(CommunicationUtils.loadFinishedTypes(mContext));
        for (String type : mCommunicationClasses.keySet()) {
            if (!finishedTypes.contains(type)) {
                if (CommunicationUtils.sDebug) {
                    CommunicationUtils.log("CommunicationManager->start(): 通信类型" + type + "未通信过，准备检查是否需要通信");
                }
                // Null when instantiation failed; the type is still marked finished below and is
                // not tried again on later starts.
                BaseCommunication baseCommunication = getCommunication(type);
                if (baseCommunication != null) {
                    switch (checkCommunicationStatus(mContext, type)) {
                        case NOT_NEED_COMMUNICATION:
                            if (CommunicationUtils.sDebug) {
                                CommunicationUtils.log("CommunicationManager->start(): 不需要通信");
                            }
                            baseCommunication.onNotNeedCommunication();
                            break;
                        case NEED_COMMUNICATION:
                            if (CommunicationUtils.sDebug) {
                                CommunicationUtils.log("CommunicationManager->start(): 需要通信");
                            }
                            baseCommunication.onNeedCommunication();
                            break;
                        case CAN_NOT_COMMUNICATION:
                            if (CommunicationUtils.sDebug) {
                                CommunicationUtils.log("CommunicationManager->start(): 应用处于停止或disable状态，无法通信");
                            }
                            baseCommunication.onCanNotCommunication();
                            break;
                        default:
                            break;
                    }
                    if (CommunicationUtils.sDebug) {
                        CommunicationUtils.log("CommunicationManager->start(): 当前类型的通信完成，写入本地配置");
                    }
                }
                // Marked even for NEED_COMMUNICATION, before any response or timeout, so neither
                // outcome leads to another pass on a later start.
                finishedTypes.add(type);
            } else {
                if (CommunicationUtils.sDebug) {
                    CommunicationUtils.log("CommunicationManager->start(): 通信类型" + type + "已经通信过不需要再次通信");
                }
            }
        }
        // Saved once after the loop; a copy was taken because the set returned by
        // SharedPreferences must not be modified.
        CommunicationUtils.saveFinishedTypes(mContext, finishedTypes);
    }

    /**
     * 判断在不需要通信(NOT_NEED_COMMUNICATION)，通信(NEED_COMMUNICATION)，不能通信(CAN_NOT_COMMUNICATION)
     *
     * @param communicationType 通信类型
     * @return 通信状态
     */
    private int checkCommunicationStatus(Context context, String communicationType) {
        // Only an instance already created by getCommunication is checked.
        BaseCommunication baseCommunication = mCommunications.get(communicationType);
        if (baseCommunication == null) {
            CommunicationUtils.log("CommunicationManager->checkCommunicationStatus(): 没有取到对应的通信类，不需要通信");
            return NOT_NEED_COMMUNICATION;
        }
        // Entries alternate package name and minimum version, e.g. {"com.a", "120", "com.b", "5"};
        // an odd length or a non-numeric version throws out of start.
        String[] communicationPackages = baseCommunication.getCommunicationPackages();
        if (communicationPackages == null || communicationPackages.length == 0) {
            CommunicationUtils.log("CommunicationManager->checkCommunicationStatus(): 没有需要通信的包名和版本信息，不需要通信");
            return NOT_NEED_COMMUNICATION;
        }
        // Starts at NOT_NEED; any qualifying package raises it to NEED, and the first qualifying
        // package that is stopped or disabled returns CAN_NOT at once, even after an earlier NEED.
        int retCode = NOT_NEED_COMMUNICATION;
        for (int index = 0; index < communicationPackages.length; index += 2) {
            String packageName = communicationPackages[index];
            int exchangeVersion = Integer.valueOf(communicationPackages[index + 1]);
            //需要通信的包名是自己的，那么没有通信问题
            if (packageName.equals(context.getPackageName())) {
                // This app's own package is skipped, so a list naming only this app yields
                // NOT_NEED.
                continue;
            }

            //检测包是否存在
            if (CommunicationUtils.isPackageInstalled(context, packageName)) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                    // With minimum 120, versionCode 130 qualifies, while 110 leaves the result
                    // unchanged.
                    boolean isInstalledNeedExchange = packageInfo.versionCode >= exchangeVersion;
                    if (CommunicationUtils.sDebug) {
                        CommunicationUtils.log("CommunicationManager->checkCommunicationStatus(): 已安装：" + packageName + " 版本号是：" + packageInfo.versionCode + " 是否需要通信：" + isInstalledNeedExchange);
                    }
                    if (isInstalledNeedExchange) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        // Stopped apps do not receive broadcasts by default, so a request to them
                        // would go unanswered.
                        if (CommunicationUtils.isStopped(applicationInfo) || CommunicationUtils.isDisabled(applicationInfo)) {
                            CommunicationUtils.log("CommunicationManager->checkCommunicationStatus(): 已安装：" + packageName + " 版本号是：" + packageInfo.versionCode + "处于停止或关闭状态，无法通信，默认其已开启开关");
                            return CAN_NOT_COMMUNICATION;
                        }
                        retCode = NEED_COMMUNICATION;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            } else {
                if (CommunicationUtils.sDebug) {
                    CommunicationUtils.log("CommunicationManager->checkCommunicationStatus(): 未安装：" + packageName);
                }
            }
        }

        return retCode;
    }

    Context getContext() {
        return mContext;
    }

    /**
     * On the answering side the instance is created on demand, so the type must be registered in
     * init even if start never handled it; unregistered types are dropped.
     */
    void dispatchRequest(long sendRequestTime, String requestPackageName, String communicationType, Bundle communicationData) {
        if (CommunicationUtils.sDebug) {
            CommunicationUtils.log("CommunicationManager->onReceiveRequest(): 收到通信请求，类型是：" + communicationType);
        }

        BaseCommunication baseCommunication = getCommunication(communicationType);
        if (baseCommunication != null) {
            baseCommunication.onPreReceiveRequest(sendRequestTime, requestPackageName, communicationData);
        }
    }

    /**
     * Uses the cached instance that sent the request; if none is cached, a fresh one is created
     * whose timeout flag is unset and which has no pending timeout.
     */
    void dispatchResponse(String communicationType, Bundle communicationData) {
        if (CommunicationUtils.sDebug) {
            CommunicationUtils.log("CommunicationManager->onReceiveResponse(): 收到通信响应，数据是：" + communicationData);
        }

        BaseCommunication baseCommunication = getCommunication(communicationType);
        if (baseCommunication != null) {
            baseCommunication.onPreReceiveResponse(communicationData);
        }
    }
}
