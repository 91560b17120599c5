/*
 * Frames one upload exchange over HTTP: getURL picks the endpoint from the command,
 * packageRequestData compresses the XML string stored under "xml_content" and XORs every byte with
 * one constant key, and parseResponseData undoes those steps in reverse order before reading tags
 * from the XML reply. A reply is accepted only when its Command tag equals the "command" entry of
 * mNeedData and its Result tag is exactly "Success". Along the way it may put an IsValid flag into
 * mResponseData and a next session post interval into mNeedData.
 */
package com.ixtetec.kr.protocol;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.common.util.Utils;
import com.ixtetec.kr.common.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;

public class KrProtocol extends Protocol {

	/**
	 * XOR with the same byte is its own inverse, so encrypt and decrypt share this one key.
	 */
	private static final byte kEncryptKey = 'n';
	private String command;
	public static final String NEEDDATA_NEXT_SESSION_POST_INTERVAL_KEY = "NEEDDATA_NEXT_SESSION_POST_INTERVAL_KEY";

	public KrProtocol(ProtocolObserver mObserver, Bundle needData,
			String command) {
		super(mObserver, needData);
		this.command = command;
	}

	/**
	 * Checks in order: the test override when enabled and non-empty, then commands "4", "5" and
	 * "6", each to its own URL; anything else, such as "1", gets Utils.getKrUrl().
	 */
	@Override
	public String getURL() {

		// 如果ENABLE_EXTRA_TEST_FILE被设置为true，则可以使用LocalTest.getInstance
		// （）.getParser().krUrl来指定采集URL。
		if (CommonDefine.ENABLE_EXTRA_TEST_FILE
				&& !TextUtils.isEmpty(LocalTest.getInstance().getParser().krUrl)) {
			return LocalTest.getInstance().getParser().krUrl;
		}

		// 如果是鉴权类型的http请求
		if ("4".equals(command)) {
			return Utils.getAuthenticateUrl();
		}

		if ("5".equals(command)) {
			return Utils.getMessageUrl();
		}
		// 事件的http请求
		if ("6".equals(command)) {
			return Utils.getEventUrl();
		}

		// 默认的采集url
		return Utils.getKrUrl();
	}

	@Override
	protected boolean parseResponseData(byte[] recvData)
			throws JSONException, UnsupportedEncodingException {

		boolean parseResult = false;

		if (recvData == null || recvData.length == 0) {
			LogUtil.i("response data is empty, parse failed");
			return allowNullOnSuccess();
		}

		// 解密
		decrypt(recvData);

		// 解压
		byte[] unzipData = unzipData(recvData);

		// decrypt has already rewritten recvData in place, so unzipData reads plain zlib data; a
		// stream that fails to inflate yields null and ends the parse here.
		if (unzipData == null || unzipData.length < 1) {
			LogUtil.i("response data is empty, parse failed");
			return false;
		}

		String result = new String(unzipData, "UTF-8");

		if (TextUtils.isEmpty(result)) {
			LogUtil.i("response text is empty, parse failed");
			return false;
		}

		LogUtil.i("Response document:" + result);

		// 解析
		String command = mNeedData.getString("command");
		// The expected command comes from mNeedData, not from the command field; for example, an
		// expected "6" against a reply tag of "4" fails the match below.
		if (TextUtils.isEmpty(command)) {
			LogUtil.i("command is empty");
			return false;
		}
		String commandStr = XmlUtil.getXmlTag("Command", result);
		if (TextUtils.isEmpty(commandStr) || !commandStr.equals(command)) {
			LogUtil.i("not equal == " + commandStr + " : " + command);
			return false;
		}

		// 鉴权
		if ("4".equals(commandStr)) {
			String isqualified = XmlUtil.getXmlTag("IsValid", result);
			if (TextUtils.isEmpty(isqualified)) {
				LogUtil.i("authenticate task not valid");
				return false;
			}
			if ("false".equalsIgnoreCase(isqualified)) {
				mResponseData.putBoolean("IsValid", false);
			} else if ("true".equalsIgnoreCase(isqualified)) {
				mResponseData.putBoolean("IsValid", true);
			}
		}

		// 上传成功
		String resultStr = XmlUtil.getXmlTag("Result", result);
		// A Result that is present but not "Success" still lets TimeInterval be stored before
		// false is returned.
		if (TextUtils.isEmpty(resultStr)) {
			LogUtil.i("result is false");
			return false;
		}

		// 获取下次session上传的interval
		String timeInterval = XmlUtil.getXmlTag("TimeInterval", result);
		if (!TextUtils.isEmpty(timeInterval)) {

			// isDigitsOnly keeps "300" as 300L but skips "-1" or "1.5"; the try catches digit
			// strings too long for a long.
			if (TextUtils.isDigitsOnly(timeInterval)) {
				try {
					long postInterval = Long.valueOf(timeInterval);
					mNeedData.putLong(NEEDDATA_NEXT_SESSION_POST_INTERVAL_KEY,
							postInterval);
				} catch (Exception e) {
					LogUtil.w(e);
				}
			}
		}

		parseResult = "Success".equals(resultStr);

		return parseResult;
	}

	@Override
	protected byte[] packageRequestData() throws JSONException,
			UnsupportedEncodingException {
		Set<String> keyset = mNeedData.keySet();
		StringBuilder docBuffer = new StringBuilder();
		for (String key : keyset) {
			if (!"xml_content".equals(key)) {
				continue;
			}
			Object objContent = mNeedData.get(key);
			if (objContent instanceof String) {
				docBuffer.append((String) objContent);
			}
		}
		String request = docBuffer.toString();
		LogUtil.i("Request document:" + request);
		return packageData(request.getBytes("UTF-8"));
	}

	/**
	 * Compress first, then XOR: the mirror of the decrypt-then-inflate order in parseResponseData.
	 */
	byte[] packageData(byte[] rawData) {
		return encrypt(Utils.zlib(rawData));
	}

	byte[] encrypt(byte[] rawData) {
		if (rawData == null || rawData.length == 0) {
			return rawData;
		}
		for (int i = 0; i < rawData.length; i++) {
			rawData[i] = (byte) (rawData[i] ^ kEncryptKey);
		}
		return rawData;
	}

	void decrypt(byte[] rawData) {
		int length = rawData.length;
		for (int i = 0; i < length; i++) {
			rawData[i] = (byte) (kEncryptKey ^ rawData[i]);
		}
	}

	/**
	 * Reads in 1024-byte chunks until the inflater reports end of stream; invalid zlib input
	 * throws IOException, and the method then returns null.
	 */
	byte[] unzipData(byte[] rawData) {

		final int BUFFER = 1024;

		InputStream in = new ByteArrayInputStream(rawData);
		InflaterInputStream unzippingStream = new InflaterInputStream(in);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// buffer用来接收解压后的数据
		byte[] data = new byte[BUFFER];
		// 读取数据
		int count = 0;
		try {
			while ((count = unzippingStream.read(data, 0, BUFFER)) != -1)
				buffer.write(data, 0, count);

			byte[] unzipData = buffer.toByteArray();
			// 关闭所有IO
			unzippingStream.close();
			buffer.close();
			in.close();
			return unzipData;
		} catch (IOException e) {
			LogUtil.w(e);
			return null; // 解析失败
		}

	}

	boolean allowNullOnSuccess() {
		return false;
	}

}
