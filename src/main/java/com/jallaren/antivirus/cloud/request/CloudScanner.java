/*
 * Runs one cloud scan exchange at a time through a process-wide singleton. startRequest checks the
 * network and builds the request body on a background thread, and the work handler then posts it
 * over HTTP. The transport answers through the TransactionListener callbacks, and the reply is
 * decompressed and parsed on another thread before handleResult2 reports success on the work
 * handler. Threads and messages carry the generation that was current when they began, and any
 * whose generation has changed are dropped. The success, error and cancellation paths end in
 * reset, which sends 1205 to the caller's handler and clears the singleton, so the next
 * getInstance call creates a new scanner.
 */
package com.jallaren.antivirus.cloud.request;

import android.accounts.NetworkErrorException;
import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.jallaren.utils.Compressor;
import com.jallaren.utils.ManifestReader;
import com.jallaren.android.nqhttp.NqHttpTransaction;
import com.jallaren.android.nqhttp.TransactionListener;
import com.jallaren.antivirus.cloud.listener.CloudCallback;
import com.jallaren.antivirus.common.CloudScanStats;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.DeviceUtils;
import com.jallaren.antivirus.common.UserAccountStore;
import com.jallaren.antivirus.upload.request.CloudResultParser;
import com.jallaren.antivirus.upload.request.RequestXmlBuilder;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.system.NetworkChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CloudScanner implements TransactionListener {

    private Context context = null;
    private NqHttpTransaction httpClient = null;
    private CloudScanStats stats = null;

    private CloudCallback listener = null;
    private Handler listenerHandler = null;

    /**
     * Cleared by cancel, by handleResult2, and when parsing is cancelled or fails; the background
     * threads read it to stop early.
     */
    public volatile boolean running = false;
    // Incremented for each started request so threads of an earlier request can tell they are stale.
    private volatile int generation = 0;
    private Handler workHandler = null;

    private ArrayList<ApkInfo> uploadList = null;
    private CloudResultParser result = null;
    private UploadController wifiUploader = null;

    private String reportUrl = "";
    private String apkIsNeed = "";

    /**
     * Holds the outgoing request body between the builder thread and sendRequest, and later holds
     * the compressed reply until the parse thread captures it.
     */
    private byte[] responseBytes = null;

    /**
     * dispatchRequest can start only 31 and 16; handleResult2 and handleError also map 12, 14 and
     * 15 to their own messages.
     */
    public int requestType;
    
    //0: idle
    //1: waiting for connection
    //2: sending request
    //3: waiting for reply
    private int progressState;
    /**
     * Length of the body being posted; notifySentProgress compares the sent byte count with it to
     * detect the end of the upload.
     */
    private int totalLength;

    /**
     * Start of the phase currently being timed; it is restarted at each progressState step.
     */
    private Long startTime;
    private String connType = null;

    private static CloudScanner instance = null;

    /** Whether the last request ended with a handled reply; read by ScanCommon. */
    private static boolean requestSuccessful = false;

    private CloudScanner(Context context) {
        this.context = context.getApplicationContext();
        this.httpClient = new NqHttpTransaction(this.context, this);
        this.stats = new CloudScanStats(this.context);
        // Handler() binds to the looper of the thread running the constructor, so the first
        // getInstance call has to come from a looper thread, and all message handling below runs
        // there. Message 1100 carries a built request body and 1101 a finished parse, each with
        // its generation in arg1, and a stale generation is ignored. An exception while sending
        // becomes error 4, and one while handling the result becomes error 6.
        this.workHandler = new Handler() {
	        //cloud返回结果处理处
			@Override
			public void handleMessage(Message msg) {
			    try {
				    if (msg.what == 1100) {
				    	if (msg.arg1 != generation) {
				    		return;
				    	}
				    	responseBytes = (byte[]) msg.obj;
				    	sendRequest();
				    }else if (msg.what == 1101) {
				    	if (msg.arg1 != generation) {
				    		return;
				    	}
				        	LogUtil2.log("CloudHandler", "else if (msg.what == MessageDefine.CLOUD_PARSE_PACKET_COMPLETED) {");
				    		handleResult2();
				    }
			    } catch (Exception e) {
			    	e.printStackTrace();
					LogUtil2.log("clound", "Exception e");
			    	int type;
			    	if (msg.what == 1100) {
			    		type = 4;
			    	} else {
			    		type = 6;
			    	}
			    	handleError(type);
			    }
		    }
        };
    }
    
    /**
     * Same file that writeUploadInfo writes; persistResult deletes it when the reply has no upload
     * list.
     */
    private String getUploadInfoPath(){
    	return this.context.getFilesDir()+"/upload_info.txt";
    }

    public void setUploadList (ArrayList<ApkInfo> apks) {
    	uploadList = apks;
    }
    
    public static boolean isRequestSuccessful() {
        return requestSuccessful;
    }

    /**
     * Creates the scanner lazily. reset clears instance, so a call after a finished request
     * returns a new object rather than the spent one, whose context is null.
     */
    public static CloudScanner getInstance(Context activity) {
        if (instance == null) {
            instance = new CloudScanner(activity);
        }
        return instance;
    }

    /**
     * Sends 1205 before clearing listenerHandler, because after that the caller can no longer be
     * reached. It also nulls context and stats, so this object cannot run another request, and
     * callers go back through getInstance.
     */
    private void reset() {
        sendReleaseMessage();
        if (httpClient != null) {
        	httpClient.cancel2();
            httpClient = null;
        }
        if (result != null) {
        	result.close();
        	result = null;
        }
        uploadList = null;
        wifiUploader = null;
        responseBytes = null;
        stats = null;
        context = null;
        listenerHandler = null;
        listener = null;
        instance = null;
    }
    
    @Override
	public void notifyContentLength(long bodyLength) {
	}
	
	@Override
	public void notifyRecvProgress(long currBytes) {
		// The first bytes received after the post finishes close the reply wait phase; setting
		// progressState to 0 keeps later chunks from overwriting the time.
		if((requestType == 31||requestType == 16)&&progressState == 3) {
			progressState = 0;
			Long endTime = System.currentTimeMillis() - startTime;
			stats.setWaitReplyUseTime(endTime.toString());
		}
	}
	
	@Override
	public void notifySentProgress(long currBytes) {
		// Timing applies to types 31 and 16 only. Example: sendRequest at 0 ms and the first sent
		// callback at 300 ms record 300 as connection time; the callback reporting all totalLength
		// bytes at 500 ms records 200 as post time; notifyRecvProgress at 1500 ms records 1000 as
		// reply wait.
		if(requestType == 31||requestType == 16) {
			if(progressState == 1) {
				progressState = 2;
				Long endTime = System.currentTimeMillis() - startTime;
	        	stats.setChainEstablishConnUseTime(endTime.toString());
	        	startTime = System.currentTimeMillis();
			}
			if (totalLength == currBytes && progressState==2) {
				Long endTime = System.currentTimeMillis() - startTime;
	        	stats.setConveyPostUseTime(endTime.toString());
	        	startTime = System.currentTimeMillis();
	        	progressState=3;
			}
		}
	}
    
    @Override
    public void notifyTransResult(int code, byte[] bodyContent) {
    	// A nonzero code is a transport failure reported as error 4; an exception while starting
    	// the parse is reported as error 6.
    	if (code != 0) {
        	handleError(4);
        } else {
        	responseBytes = bodyContent;
        	try {
        		// Drops any parser from an earlier reply before a new one is built.
        		result = null;
        		parseResponse();
        	} catch (Exception e) {
        		handleError(6);
        	}
        }
    }

    /**
     * Bumping generation first makes every thread and queued message from the previous request
     * stale. If dispatch throws, for no network or an unsupported type, the scanner is reset and
     * the exception reaches the caller.
     */
    public void startRequest(CloudCallback listener, int requestType, Handler handler) throws Exception {
        generation++;
        if (running) {
        	// The previous caller gets its release message before its listener and handler are
        	// replaced.
        	sendReleaseMessage();
            cancel();
        }
        this.listener = listener;
        this.listenerHandler = handler;
        this.requestType = requestType;
        responseBytes = null;
        running = true;
        try {
        	dispatchRequest();
        } catch (Exception e) {
        	running = false;
        	reset();
        	throw e;
        }
    }
    
	private void sendReleaseMessage() {
		if (listenerHandler != null) {
			listenerHandler.sendEmptyMessage(1205);
		}
	}

    public void cancel() {
    	LogUtil2.log("CloudHandler","cancel");
    	running = false;
        if (httpClient != null) {
        	httpClient.cancel2();
        	httpClient = null;
        }
        responseBytes = null;
        uploadList = null;
        if (result != null) {
        	result.close();
        	result = null;
        }
    }
    
    public void stop() {
    	LogUtil2.log("CloudHandler", "stop");
    	cancel();
    	reset();
    }

    private void dispatchRequest() throws Exception{
		// Throws NetworkErrorException when NetworkChecker reports no network, before any thread
		// is started.
		if (!NetworkChecker.isNetworkAvailable(this.context)) {
			throw new NetworkErrorException();
        }
    	switch(requestType) {
    	case 31:
    		runQuickRequest();
    		break;

        case 16:
        	runBatchRequest();
        	break;
	    default:
	    	throw new IllegalStateException();
    	}
    }
    
    /**
     * Throws InvalidParameterException when the builder produced no body, and the work handler
     * turns that into error 4.
     */
    private void sendRequest() throws Exception {
    	if (responseBytes == null) {
    		throw new InvalidParameterException();
    	}
        if(requestType == 31||requestType == 16) {
        	startTime = System.currentTimeMillis();
        	progressState = 1;
        	totalLength = responseBytes.length;
        }

        // cancel sets httpClient to null, so a request that follows a cancel gets a new
        // transaction here.
        if (httpClient == null) {
        	httpClient = new NqHttpTransaction(this.context, this);
        }
        
        connType = NetworkChecker.getNetworkType(context);

        //设置超时时间
        httpClient.setTimeouts(10 * 1000, 5 * 1000);
        httpClient.startPost(CommonMethod.getCloudScanUrl(), responseBytes);
        // The body is dropped once posted, leaving the field free for the reply.
        responseBytes = null;
    }
    /**
     * IMEI and IMSI are sent as empty strings; the UID, the unknown-sources setting and the su
     * check are read from the device at call time.
     */
    private ContentValues buildUploadValues() {
        final Context context = this.context;
        ContentValues values = new ContentValues();
        values.put("IMEI", "");
        values.put("IMSI", "");
        values.put("UID", UserAccountStore.getAtfUid(context));
        //  是否允许安装非市场的Application
        values.put("isAllowInstallOther", isNonMarketInstallAllowed(context));
        //  是否具有管理员权限 Root
        values.put("isRootPower", isDeviceRooted());
        return values;
    }
    private void runQuickRequest() throws Exception {
    	// Captures the generation so the thread can tell whether a newer request or a cancel
    	// happened while the body was being built.
    	final int gen = generation;
    	new Thread(new Runnable() {
            @Override
            public void run() {
            	byte[] body = null;
            	try {
	                if (!running || gen != generation) {
	                	return;
	                }
                    RequestXmlBuilder request = new RequestXmlBuilder(CloudScanner.this, buildUploadValues(), null,  context);
                    // A failing build leaves body null, and 1100 is still posted while the request
                    // is current, so sendRequest reports error 4 instead of the request waiting
                    // forever.
                    body = request.getRequestBytes();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
                if (running && gen == generation) {
                	workHandler.sendMessage(workHandler.obtainMessage(1100, gen, 0, body));
                }
            }
        }).start();
    }
    
    /**
     * Like runQuickRequest, but it passes uploadList, ignores a cancellation from the builder
     * without printing a stack trace, and does not check running before building.
     */
    private void runBatchRequest() throws Exception {
    	final int gen = generation;
    	new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] body = null;
				try {
					LogUtil2.log("CloudHandler", "begin CloudRequest");

					RequestXmlBuilder request = new RequestXmlBuilder(CloudScanner.this, buildUploadValues(),
							uploadList, context);
					body = request.getRequestBytes();

					LogUtil2.log("CloudHandler", "end CloudRequest");
				} catch (OperationCanceledException e) {/* do nothing */
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (running && gen == generation) {
					workHandler.sendMessage(workHandler.obtainMessage(1100, gen, 0, body));
				}
			}
		}).start();
    }
    
        
	/**
	 * Writes one line per APK as apkname###packageName###size###detail###checksum, replacing any
	 * earlier file. Example: apkname a, package p, size 10, no detail and checksum c give
	 * a###p###10######c. A checksum failure leaves that field empty, while a null name or size is
	 * written as the text null.
	 */
	public static void writeUploadInfo(ArrayList<ApkInfo> list, Context context) throws Exception {
    	String upload_info = "";
    	for (ApkInfo info : list) {
			upload_info += info.getApkname() + "###";
			upload_info += info.getPackageName() + "###";
			upload_info += info.getSize() + "###";
			upload_info += info.getDetail() + "###";
			String checksum = "";
			try {
				checksum = DeviceUtils.sha1OfFile(info.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			upload_info += checksum + "\n";
		}
		String filename = context.getFilesDir() + "/upload_info.txt";
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
        file.createNewFile();
        FileOutputStream fos = null;
        try {
    		fos = new FileOutputStream(file);
    		// getBytes() uses the platform default charset.
    		fos.write(upload_info.getBytes());
        } finally {
            if (fos != null)fos.close();
        }
    }
	
	/**
	 * Returns true only when the parser produced a non-empty upload list and writing it succeeded;
	 * with no list, the old file is removed so no stale list remains.
	 */
	private boolean persistResult(CloudResultParser result) {
		ArrayList<ApkInfo> list = result.getUploadList();
		if ((list != null) && (list.size() > 0)) {
			try {
			    CloudScanner.writeUploadInfo(list, this.context);
			    return true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return false;
		} else {
			try {
				File infoFile = new File(getUploadInfoPath());
				if (infoFile.exists()) {
					infoFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	// 找不到 .RSA 签名时改读 .DSA 签名
	public static byte[] readCertificate(String apkPath, String extendRSA) {
		byte[] cert = ManifestReader.readEntry(apkPath, extendRSA);
		if(cert==null&&extendRSA == ".RSA") {
			cert = ManifestReader.readEntry(apkPath, ".DSA");
		}
		return cert;
	}
	
	public static boolean isNonMarketInstallAllowed(Context context) {
	   // Returns false when the setting is 0 or missing.
	   return Settings.Secure.getInt(context.getContentResolver(),
	                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0;
	}
	
	public static boolean isDeviceRooted() {
		// Environment.getRootDirectory is the system partition, so this looks for su in its bin,
		// xbin and sbin folders; any one of them present gives true.
		String bin_file = Environment.getRootDirectory().getPath().trim() + "/bin/" + "su";
		String xbin_file = Environment.getRootDirectory().getPath().trim() + "/xbin/" + "su";
		String sbin_file = Environment.getRootDirectory().getPath().trim() + "/sbin/" + "su";
		File bin_su = new File(bin_file);
		File xbin_su = new File(xbin_file);
		File sbin_su = new File(sbin_file);
		return bin_su.exists() || xbin_su.exists() || sbin_su.exists();
	}
	
	/**
	 * File.lastModified returns 0 for a missing file, and in that case today's date is formatted
	 * instead.
	 */
	public static String formatFileDate(String path) {
		File file = new File(path);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (file.lastModified() > 0) {
			return sdf.format(new Date(file.lastModified()));
		} else {
			return sdf.format(new Date());
		}
	}
		
	/**
	 * Returns null for a missing file; otherwise the array is sized from file.length() and filled
	 * by a single read call.
	 */
	public static byte[] readFileBytes(String path) {
		byte[] bytes = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}
			BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file), 4096);
			int size = (int) file.length();
			bytes = new byte[size];
			buf.read(bytes, 0, size);
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	/**
	 * A null array writes nothing; existing content is overwritten, and I/O errors are printed
	 * rather than thrown.
	 */
	public static void writeFileBytes(String  path, byte[] b) {
		if (b == null) return;
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			fos.write(b);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * The reply and generation are captured before the thread starts, so a later request cannot
     * give this thread its bytes.
     */
    private void parseResponse() throws Exception {
    	if (responseBytes == null) {
    		throw new NullPointerException();
    	}
    	final int gen = generation;
    	final byte[] reply = responseBytes;
    	//cloud返回报文处理
    	new Thread(new Runnable() {
    	    @Override
    	    public void run() {
    	    	boolean failed = false;
    	    	try {
		    		LogUtil2.debug("clound", "parseResponse size="+(reply.length/1024) + "k");
					byte[] data = Compressor.decompress(reply);
					// Clears the shared field only if no newer request has reused it.
					if (gen == generation) {
						responseBytes = null;
					}
					if (!running || gen != generation) {
						return;
					}
					// The parser gets the same uploadList that was sent with the request.
					result = new CloudResultParser(CloudScanner.this, data, context, uploadList);
					String debugStr = new String(data, "utf-8");
					LogUtil2.log("Cloud", debugStr);
					LogUtil2.log("clound", "CLOUD_COMMAND_ADD_PROTECTION");
					LogUtil2.log("clound", "parseResponse");
					result.parse();
		    	} catch (OperationCanceledException e) {
					// A cancel from the parser stops the run without marking failure, which leads
					// to the cancel-and-reset branch below.
					if (gen == generation) running = false;
					LogUtil2.log("clound", "OperationCanceledException");
		    	} catch (Exception e) {
		    		if (gen == generation) running = false;
		    		failed = true;
					LogUtil2.log("clound", "Exception e");
		    		e.printStackTrace();
		    	}
				// A superseded request sends nothing, not even the release message.
				if (gen != generation) {
					return;
				}
				if (running) {
					LogUtil2.log("clound", "obtainMessage(MessageDefine.CLOUD_PARSE_PACKET_COMPLETED)");
					// Success hands off to handleResult2 on the work handler, and this thread
					// sends release message 1205 right after.
					workHandler.sendMessage(workHandler.obtainMessage(1101, gen, 0));
				} else if (failed) {
					// The error is reported on the work handler's thread, and only if this request
					// is still current when the runnable runs. handleError's reset already sends
					// the release message, hence the early return.
					workHandler.post(new Runnable() {
						@Override
						public void run() {
							if (gen == generation) {
								handleError(6);
							}
						}
					});
					return;
				} else {
					LogUtil2.log("clound", "mIsRun == false");
					cancel();
					reset();
				}
				sendReleaseMessage();
    	    }
    	}).start();
    }
    
    /**
     * A missing parser throws here, and the work handler reports that as error 6. Otherwise the
     * listener gets complete(1000) before any upload or caller message.
     */
    private void handleResult2() throws Exception {
    	LogUtil2.log("CloudHandler", "handleResult() throws Exception ");
        if (result == null) {
        	throw new NullPointerException();
        }
        running = false;
        requestSuccessful = true;
        reportUrl = result.getReportUrl();
        apkIsNeed = result.getApkIsNeed();
        if (listener != null) {
        	listener.complete(1000);
        	LogUtil2.log("CloudHandler", "mListener.complete(CloudListener.CLOUD_SCAN_SUCCEES);");
        }
        // An upload starts only when the upload list was written and the reply named a report URL.
        // The URL is then saved in preferences, and an UploadController starts at once, but only
        // on Wi-Fi.
        if (persistResult(result) && !TextUtils.isEmpty(reportUrl)) {
        	LogUtil2.log("CloudHandler", "if (isAutoUploadList(mCloudResult) && !TextUtils.isEmpty(mReportUploderUrl))");
        	AppPreferences.setJallaRenString(context, NQSPFManager.EnumJallaRen.upload_suspect_2_server_url, reportUrl);
        					
        	if (NetworkChecker.isWifiConnected(context)) {
        		LogUtil2.log("CloudHandler", "if (isWifiConn)");
        		if (wifiUploader == null) {
        			wifiUploader = new UploadController(context, workHandler);
        		}
				wifiUploader.startUpload();
			}
        }
        // With no caller handler there is no one to notify, so the scanner is reset at once.
        if (listenerHandler == null){
        	reset();
        	return;
        }
        switch(requestType) {
        	case 31:
        		// A quick scan also records the cloud scan state before sharing message 1201 with
        		// type 16.
        		AppPreferences.setCloudScanState(context, true);
        		// 继续按 16 处理
		    case 16:
			    if (listenerHandler != null) {
				    Message message = new Message();
				    message.what = 1201;
					listenerHandler.sendMessage(message);
			    }
			    reset();
			    return;
		    case 12:
			if (listenerHandler != null) {
				Message message = new Message();
				message.what = 1202;
				listenerHandler.sendMessage(message);
			}
			reset();
			return;
		    case 14: {
			if (listenerHandler != null) {
				Message message = new Message();
				message.what = 1203;
				listenerHandler.sendMessage(message);
			}
			reset();
        	return;
		    }
        	case 15: {
	        	if (listenerHandler != null) {
	        		Message message = new Message();
	        		message.what = 1200;
    				// Type 15 passes apkIsNeed and reportUrl to the caller in the message data.
    				Bundle bundle = new Bundle();
    				bundle.putString("apkIsNeed", apkIsNeed);
    				bundle.putString("reportUrl", reportUrl);
    				message.setData(bundle);
    				listenerHandler.sendMessage(message);
	        	}
		        reset();
        		return;
        	} 
        	// An unknown type still resets and then throws. The work handler turns that into
        	// handleError(6), which by then finds the listener and handler cleared and only resets
        	// again.
        	default:
        		reset();
        		throw new IllegalStateException();
        }
    }
    
    /**
     * flag is 4 for failures while sending and 6 for failures while handling the reply. The
     * listener hears it first, then the caller's handler gets a message for the type: 1006 for 31
     * and 16, 1003 for 12, 1004 for 14 and 1001 for 15.
     */
    private void handleError(int flag) {
    	requestSuccessful = false;
    	cancel();
    	if (listener != null) {
    		listener.error(flag);
    	}
    	if (listenerHandler == null) {
    		reset();
    		return;
    	}

    	switch(requestType) {
    	    case 31:
    		case 16: {
    			Message message = new Message();
    			message.what = 1006;
    			listenerHandler.sendMessage(message);
	            reset();
	            return;
    		}
    		case 12: {
    			Message message = new Message();
    			message.what = 1003;
    			listenerHandler.sendMessage(message);
    			reset();
    			return;
    		}
    		case 14: {
	            Message message = new Message();
	            message.what = 1004;
	            listenerHandler.sendMessage(message);
	            reset();
	            return;
    		}
    		case 15: {
    			Message message = new Message();
    			message.what = 1001;
    			listenerHandler.sendMessage(message);
	            reset();
	            return;
    		}
    		default:
    			reset();
    			return;
    	}
    }
}
