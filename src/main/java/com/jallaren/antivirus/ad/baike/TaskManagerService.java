/*
 * Reports whether a package has a running process, how much memory it uses, and how many
 * third-party apps are running. Process lists come from ActivityManager. On Lollipop and later,
 * when the system returns only the caller's own processes, they are also parsed from "ps" output
 * run through the ShellCmd singleton, which keeps one "sh" process open across calls. A static
 * list is shared: isRunningApp stores the snapshot it searches, getMemory reuses it if still set
 * and then clears it, and the counting method clears it at the end, so calling isRunningApp just
 * before getMemory avoids a second query.
 */
package com.jallaren.antivirus.ad.baike;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.LogUtil2;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TaskManagerService {

	 private final static String TAG = "TaskManagerService";
	 /**
	  * Shared snapshot; null means the next getMemory fetches a fresh one.
	  */
	 private static  List<ActivityManager.RunningAppProcessInfo> list;
	
	 /**
	  * Each call replaces the shared snapshot; process names are cut at the first ':', so
	  * "pkg:remote" matches "pkg".
	  */
	 public static boolean isRunningApp(String packageName) {
		 list = getRunningAppProcessInfo(packageName);
			LogUtil2.debug(TAG, "strart isRunningApp:"+packageName+"----------------size"+list.size());
			for(int i=0;i<list.size();i++){
			ActivityManager.RunningAppProcessInfo info=list.get(i);
			String appid=info. processName;
			if (null!=appid && !TextUtils.isEmpty(appid) && appid.contains(":")) {
				appid=appid.substring(0,appid.indexOf(":"));
			}
			if (null!=appid && !TextUtils.isEmpty(appid) && appid.equals(packageName)) {
				LogUtil2.debug(TAG, "return :is running app"+packageName);
				return true;
			}
			}
			return false;
	 }
	 
	 /**
	  * Returns the total PSS, in kilobytes, of the first matching process, or 0 when none matches;
	  * the shared list is cleared in both cases. A null activityManager is fetched from mContext.
	  */
	 public static int getMemory(Context mContext, String packageName,ActivityManager activityManager){

		if(list==null)
			list = getRunningAppProcessInfo(packageName);

			for(ActivityManager.RunningAppProcessInfo info:list){

			String appid=info. processName;
			if (null!=appid && !TextUtils.isEmpty(appid) && appid.contains(":")) {
				appid=appid.substring(0,appid.indexOf(":"));
			}
			if (null!=appid && !TextUtils.isEmpty(appid) && appid.equals(packageName)) {
				LogUtil2.info(TAG, "getMemory is running app:"+packageName);
				if (activityManager == null) {
					activityManager = (ActivityManager) mContext
							.getSystemService(Context.ACTIVITY_SERVICE);
				}
				Debug.MemoryInfo[] memoryInfo;
				memoryInfo = activityManager.getProcessMemoryInfo(new int[] { info.pid });
                if(list!=null){
                	list.clear();
                	list=null;
                }
				// Only the first matching process is measured; other processes of the same package
				// are not added.
				return (memoryInfo[0].getTotalPss() );
			}
	}
	if(list!=null){
    	list.clear();
    	list=null;
    }
			return 0;
	 }


	 /**
     * 获取正在运行的进程信息
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(String packageName) {
        Context context= CrashApplication.getInstance().getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                activityManager.getRunningAppProcesses();
        // An empty list replaces null so the checks and addAll below can run.
        if(runningAppProcesses==null)runningAppProcesses=new ArrayList<ActivityManager.RunningAppProcessInfo>();
        // Falls back to parsing "ps" output only when the system list holds no process other
        // than the caller's own on Lollipop and later.
        if (onlyOwnProcesses(runningAppProcesses)&&Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            try {
                runningAppProcesses.addAll(getPids(context,packageName));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
		LogUtil2.debug(TAG, "getRunningAppProcessInfo= "+(runningAppProcesses==null));
        return runningAppProcesses;
    }

    /**
     * Also true for an empty list, so an empty system result triggers the ps fallback.
     */
    private static boolean onlyOwnProcesses(List<ActivityManager.RunningAppProcessInfo> processes) {
        int myUid = android.os.Process.myUid();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.uid != myUid) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Skips the header line and uses only lines that split into exactly nine whitespace-separated
     * fields, with the third field above 10 and the fourth nonzero. The ninth field, cut at ':',
     * is compared with packageName. The pid comes from the second field, and uid and processName
     * from the package manager. Non-numeric fields throw NumberFormatException out of this method.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getPids(Context context,String packageName) throws IOException, InterruptedException {
    	LogUtil2.debug(TAG, "getPids=  start");
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        String cmd = "ps";
        String output = ShellCmd.getInstance().execShellCommand(cmd).toString();
        String[] lines = output.split("\n");
        for(int i=1;i<lines.length;++i){
            String info = lines[i];
            String[] param = info.split("[\\s]+");
            if(param.length==9){
                if(Integer.parseInt(param[2]) > 10 && Integer.parseInt(param[3]) != 0){
                    String packageNames = param[8];
                    if (packageNames.contains(":")) {
                    	packageNames = packageNames.substring(0, packageNames.indexOf(":"));
                    }
						LogUtil2.info(TAG, "packageName ="+packageNames);
                    	if(packageNames.equals(packageName)){
							LogUtil2.info(TAG, "packageName end="+packageNames);
                    		ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
                    		PackageManager pManager=context.getPackageManager();
                    		 try {
                    			 PackageInfo packageInfo = pManager.getPackageInfo(packageNames, 0);
                    			 appProcessInfo.uid=packageInfo.applicationInfo.uid;
                    			 appProcessInfo.processName=packageInfo.applicationInfo.processName;
                    			 appProcessInfo.pid=Integer.parseInt(param[1]);
                    		 } catch (PackageManager.NameNotFoundException e) {
                    			 e.printStackTrace();
                    			 LogUtil2.debug(TAG, "packageName not found="+packageNames);
                    		 }
                    		 // Added even when the package-manager lookup failed, then with
                    		 // default field values.
                    		 runningAppProcessInfo.add(appProcessInfo);
                    	}
                }
            }else{
                continue;
            }
        }
        return runningAppProcessInfo;
    }
    /**
     * 获取正在运行的进程个数
     */
    public static int getRunningAppProcessInfo(Context context) {
        List<PackageInfo> packageinfos = PackageUtils2
                .getInstalledPackages(context);
        int count = 0;
        if (packageinfos != null && packageinfos.size() > 0) {
            for (int i = 0; i < packageinfos.size(); i++) {
                PackageInfo pk = packageinfos.get(i);
                // 判断此应用是否为系统安装的应用
                String appDir = pk.applicationInfo.publicSourceDir;
                String packageName = pk.packageName;
                // Runs for i = 0, 3, 6 and so on.
                if (i % 3 == 0) {
                    System.gc();
                }
                try {
                    if (!appDir.toLowerCase().startsWith("/system/")
                            && !appDir.toLowerCase().startsWith("/opl/")) {
                        // 只统计第三方应用
                        if (TaskManagerService.isRunningApp(packageName)) {
                            count++;
                        }
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }

        if(list!=null){
        	list.clear();
        	list=null;
        }
        if (packageinfos != null){
        	packageinfos.clear();
        }
        return (count == 0) ? 3 : count;
    }

    /**
     * Holds one shared "sh" process with stderr merged into stdout; commands are written, followed
     * by "echo finish", and output is read up to that marker line.
     */
    public static class ShellCmd {

        private static ShellCmd mShellCommand = null;
        private DataInputStream mRootDataInputStream;
        private DataOutputStream mRootDataOutputStream;
        private Process mProcess;
        public static final String[] RESULT_STRING = { "Failure", "Success",
                "Permission denied", "not allowed to su" };

        static class CmdRunResult {
            int ret;
            boolean isFinished;
        }

        /**
         * Synchronized lazy creation; after releaseInstance the next call starts a new shell.
         */
        public static synchronized ShellCmd getInstance() {
            if (mShellCommand == null) {
                mShellCommand = new ShellCmd();
            }
            return mShellCommand;
        }

        public static synchronized void releaseInstance() {
            if (mShellCommand != null) {
                mShellCommand.releaseShell();
                mShellCommand = null;
            }
        }

        /**
         * Sends exit, closes both streams and destroys the process; the finally block nulls the
         * fields even if writing fails, so initShell will start over.
         */
        private void releaseShell() {
            try {
                if (mRootDataOutputStream != null) {
                    mRootDataOutputStream.writeBytes("exit\n");
                    mRootDataOutputStream.flush();
                    mRootDataOutputStream.close();
                    mRootDataInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mRootDataOutputStream = null;
                mRootDataInputStream = null;
                if (mProcess != null) {
                    mProcess.destroy();
                    mProcess = null;
                }
            }
        }

        private ShellCmd() {
            initShell();
        }

        /**
         * Starts sh only when a stream is missing, then reads up to the "finish" marker so no
         * startup output ends up in the first command's result. On failure the exception is
         * printed and the output stream stays null.
         */
        public synchronized void initShell() {
            try {
                if (mRootDataOutputStream == null
                        || mRootDataInputStream == null) {
                    mProcess = new ProcessBuilder().command("sh")
                            .redirectErrorStream(true).start();
                    mRootDataOutputStream = new DataOutputStream(
                            mProcess.getOutputStream());
                    mRootDataInputStream = new DataInputStream(
                            mProcess.getInputStream());
                    mRootDataOutputStream.writeBytes("echo finish\n");
                    mRootDataOutputStream.flush();
                    BufferedReader rootReader = new BufferedReader(
                            new InputStreamReader(mRootDataInputStream));
                    String line;
                    do {
                        line = rootReader.readLine();
                    } while (line != null && !line.equals("finish"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Calls initShell first, so a released or failed shell is restarted; if there is still no
         * stream an empty buffer is returned. For "ps", each output line is appended with "\n" and
         * the marker is left out. An output line that is exactly "finish" ends the read early, and
         * errors return whatever was collected.
         */
        public StringBuffer execShellCommand(String... shellCommand) {
            StringBuffer result = new StringBuffer();
            initShell();
            if (mRootDataOutputStream == null) {
                return result;
            }
            CmdRunResult ret = new CmdRunResult();
            ret.ret = 0;
            ret.isFinished = false;
            try {
                for (String command : shellCommand) {
                    mRootDataOutputStream.writeBytes(command + "\n");
                }

                mRootDataOutputStream.writeBytes("echo finish\n");
                mRootDataOutputStream.flush();

                BufferedReader rootReader = new BufferedReader(
                        new InputStreamReader(mRootDataInputStream));

                String line;
                while (true) {
                    line = rootReader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (line.equals("finish")) {
                        ret.ret = 0;
                        break;
                    } else {
                        result.append(line + "\n");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ret.ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret.ret = 255;
            } catch (Exception e) {
                ret.ret = 255;
                e.printStackTrace();
            }

            return result;
        }
    }
}
