/*
 * Builds the cloud-scan request: an XML document describing the device, client, service, upload
 * flag and packages, followed by each package's certificate, then framed and compressed.
 * writePackages either serializes the supplied list or builds entries from installed packages, and
 * in both cases leaves packages holding only the entries it wrote. getRequestBytes relies on this,
 * appending certificates in the same order as the File refs numbered through refCounter. When the
 * task's running flag turns false, the build aborts with OperationCanceledException.
 */
package com.jallaren.antivirus.upload.request;

import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.jallaren.utils.Compressor;
import com.jallaren.utils.ManifestReader;
import com.jallaren.antivirus.LanguageCodes;
import com.jallaren.antivirus.cloud.CloudConstants;
import com.jallaren.antivirus.cloud.request.ApkInfo;
import com.jallaren.antivirus.cloud.request.CloudScanner;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CloudScanStats;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.UserAccountStore;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.system.NetworkChecker;
import com.jallaren.system.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;
import com.jallaren.android.PackageUtils2;

public class RequestXmlBuilder {
	/**
	 * Next ref number for a File element; it is reset to 0 in writePackages and goes up once per
	 * certificate and once for the closing testjson File.
	 */
	int refCounter = 0;
	ContentValues mobileInfo;
	ArrayList<ApkInfo> packages;
	Context context;
	private CloudScanner task;

	public RequestXmlBuilder(CloudScanner task, ContentValues mobileinfo,
			ArrayList<ApkInfo> packages, Context context) {
		this.mobileInfo = mobileinfo;
		this.packages = packages;
		this.context = context;
		this.task = task;
	}

	public String buildRequestXml() throws Exception {
		XmlSerializer serializer = Xml.newSerializer();

		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Request");

		serializer = writeMobileInfo(serializer);
		serializer = writeClientInfo(serializer);
		serializer = writeServiceInfo(serializer);
		serializer = writeUploadInfo(serializer);

		serializer = writePackages(serializer);

		// Example: with three packages where only the second and third have certificates, their
		// refs are 0 and 1, and this File gets ref 2.
		serializer.startTag("", "File");
		serializer.attribute("", "name", "testjson");
		serializer.attribute("", "ref", Integer.toString(refCounter++));
		serializer.endTag("", "File");

		serializer.endTag("", "Request");
		serializer.endDocument();

		LogUtil2.log("Cloud", new String(writer.toString().getBytes(), "utf-8"));

		return writer.toString();
	}

	private XmlSerializer writeServiceInfo(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "ServiceInfo");
		serializer.attribute("", "business", "141");
		serializer.endTag("", "ServiceInfo");

		return serializer;
	}

	private XmlSerializer writeUploadInfo(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Upload");
		serializer.attribute("", "background",
				Integer.toString(CloudConstants.DEFAULT_FLAG));
		serializer.endTag("", "Upload");

		return serializer;
	}

	/**
	 * 写入包列表 <tag ='Pkgs'>
	 * 
	 * @throws Exception
	 */
	public XmlSerializer writePackages(XmlSerializer serializer)
			throws Exception {
		serializer.startTag("", "Pkgs");
		// Restarting at 0 makes every build number its refs the same way.
		this.setRefCounter(0);

		int idx = 0;
		// With a list supplied, each package is first written to a scratch serializer; one whose
		// writeApkInfo throws is skipped and dropped from the list, so its certificate is not sent.
		if (packages != null) {
			ArrayList<ApkInfo> written = new ArrayList<ApkInfo>();
			for (ApkInfo pkg : packages) {
				// Checked before each package, so a stopped scan ends the build early.
				if (!task.running) {
					throw new OperationCanceledException();
				}
				// Saved so the trial write's increments are undone before the real write, and so a
				// failed package uses up no ref.
				int ref = refCounter;
				try {
					XmlSerializer scratch = Xml.newSerializer();
					scratch.setOutput(new StringWriter());
					writeApkInfo(scratch, pkg);
					refCounter = ref;
					serializer = writeApkInfo(serializer, pkg);
					written.add(pkg);
				} catch (Exception e) {
					refCounter = ref;
					e.printStackTrace();
				}
			}
			packages = written;
		} else {
			// With no list supplied, every installed package is described from the package manager
			// and collected into packages for getRequestBytes.
			packages = new ArrayList<ApkInfo>();
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> installedPkgs = PackageUtils2
					.getInstalledPackages(context);

			int pkgCount = installedPkgs.size();
			for (int i = 0; i < pkgCount; i++) {
				ApkInfo pkg = new ApkInfo();
				if (!task.running) {
					throw new OperationCanceledException();
				}
				PackageInfo pki = installedPkgs.get(i);
				try {
					// The id comes from idx, which is incremented before the steps that can fail,
					// so a skipped package leaves a gap in the ids.
					pkg.setStatus(idx++ + "");
					// The label is stored in fileHash and written as name; the source dir goes in
					// packageName, serving as installPath and for filesize; the formatted date
					// goes in checksum as installTime.
					pkg.setFileHash(pki.applicationInfo.loadLabel(pm)
							.toString());
					pkg.setApkname(pki.packageName);
					pkg.setPackageName(pki.applicationInfo.publicSourceDir);
					pkg.setChecksum(CloudScanner
							.formatFileDate(pki.applicationInfo.publicSourceDir));
					pkg.setReportData(readManifest(pkg.getPackageName()));

					// The certificate is cached under filesDir by package name; when the cache is
					// absent or empty it is read from the APK's ".RSA" entry, and only a non-empty
					// result is written back.
					byte[] certRSA = CloudScanner.readFileBytes(context
							.getFilesDir().getAbsolutePath()
							+ "/" + pki.packageName);
					if (certRSA == null || certRSA.length <= 0) {
						certRSA = CloudScanner.readCertificate(
								pki.applicationInfo.publicSourceDir, ".RSA");
						if (certRSA != null && certRSA.length > 0) {
							CloudScanner.writeFileBytes(context.getFilesDir()
									.getAbsolutePath() + "/" + pki.packageName,
									certRSA);
						}
					}
					if (certRSA != null) {
						pkg.setRsa(certRSA);
					}

					serializer = writeApkInfo(serializer, pkg);
					packages.add(pkg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		serializer.endTag("", "Pkgs");

		return serializer;
	}

	private void setRefCounter(int i) {
		refCounter = i;

	}

	/**
	 * 写入单个包信息
	 * 
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private XmlSerializer writeApkInfo(XmlSerializer serializer,
			ApkInfo packageItem) throws IllegalArgumentException,
			IllegalStateException, IOException {

		serializer.startTag("", "Apk");
		serializer.attribute("", "id", "" + packageItem.getStatus());
		serializer.attribute("", "pkgName", packageItem.getApkname());

		// Version code and name are looked up by package name and stored on the item, so the
		// double write in writePackages repeats these lookups.
		packageItem.setVersionCode(SystemUtils.getVersionCode(
				packageItem.getApkname(), context));
		packageItem.setVersionName(SystemUtils.getVersionName(
				packageItem.getApkname(), context));

		serializer.attribute("", "versionCode", packageItem.getVersionCode());
		serializer.attribute("", "versionName",
				AttributeFormatter.format(packageItem.getVersionName()));
		serializer.attribute("", "name",
				AttributeFormatter.format(packageItem.getFileHash()));
		serializer.attribute("", "installPath", packageItem.getPackageName());
		serializer.attribute("", "installTime", packageItem.getChecksum());
		serializer.attribute("", "systemApp", ""
				+ SystemUtils.isSystemApp(packageItem.getApkname(), context));
		serializer.attribute("", "isAmDownload",
				packageItem.isFlagged() ? "True" : "False");
		serializer.attribute("", "localScanVirusName",
				packageItem.getVirusName());
		serializer.attribute("", "isAllowable", ""
				+ CommonMethod.hasRequestedPermissions(context, packageItem.getApkname()));

		// Length of the file at the install path, cast to int; it is 0 when the file is missing,
		// and it is also saved as the item's size.
		int filesize = 0;
		try {
			filesize = (int) new File(packageItem.getPackageName()).length();
			packageItem.setSize("" + filesize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		serializer.attribute("", "filesize", "" + filesize);

		// Tags become one comma-joined CDATA block, so "a" and "b" give "a,b"; null or empty tags
		// leave an empty BackgroundServices element.
		if (packageItem.tags != null) {
			serializer.startTag("", "BackgroundServices");
			StringBuilder sb = new StringBuilder();
			Iterator iterator = packageItem.tags.iterator();
			while (iterator.hasNext()) {
				sb.append((String) iterator.next() + ",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				serializer.cdsect(sb.toString());
			}
			serializer.endTag("", "BackgroundServices");
		} else {
			serializer.startTag("", "BackgroundServices");
			serializer.endTag("", "BackgroundServices");
		}

		// Only items with a certificate take a ref, which keeps the refs aligned with the
		// certificates appended in getRequestBytes.
		if (packageItem.getRsa() != null) {
			serializer.startTag("", "File");
			serializer.attribute("", "name", "cert.rsa");
			serializer.attribute("", "ref", Integer.toString(refCounter++));
			serializer.endTag("", "File");
		}

		serializer.endTag("", "Apk");

		return serializer;
	}

	/**
	 * 写入手机信息 <tag ='MobileInfo'>
	 * 
	 * @throws Exception
	 */
	public XmlSerializer writeMobileInfo(XmlSerializer serializer)
			throws Exception {
		serializer.startTag("", "MobileInfo");

		serializer.attribute("", "model", AppBuildConfig.DEVICE_MODEL);
		serializer.attribute("", "lang", LanguageCodes.getLanguageCode());
		// country and the other literals are fixed values; imei and imsi come from the IMEI and
		// IMSI keys in mobileInfo.
		serializer.attribute("", "country", "86");
		serializer.attribute("", "imei", mobileInfo.getAsString("IMEI"));
		serializer.attribute("", "imsi", mobileInfo.getAsString("IMSI"));
		serializer.attribute("", "sms-center",
				CommonMethod.getSmsCenterCode(context));
		serializer.attribute("", "apn", getApn(context));
		serializer.attribute("", "mcnc", NetworkChecker.getOperatorCode(context));

		serializer.endTag("", "MobileInfo");
		return serializer;
	}

	/**
	 * Besides returning the network type, records it in CloudScanStats as the current APN.
	 */
	private String getApn(Context context) {
		String apn = NetworkChecker.getNetworkType(context);
		// 存放当前apn
		CloudScanStats stats = new CloudScanStats(context);
		stats.setApn(apn);
		return apn;
	}

	/**
	 * 写入终端信息 <tag ='ClientInfo'>
	 * 
	 * @throws RuntimeException
	 * @throws IOException
	 */
	public XmlSerializer writeClientInfo(XmlSerializer serializer)
			throws RuntimeException, IOException {
		serializer.startTag("", "ClientInfo");
		serializer.attribute("", "lang", LanguageCodes.getLanguageCode());
		serializer.attribute("", "platform-id", AppBuildConfig.PLATFORM_ID);
		serializer.attribute("", "sub-coop-id",
				FeaturePreferences.getStringConfigValue(context,
						NQSPFManager.EnumIMConfig.chanelid));
		serializer.attribute("", "edition-id",
				CommonMethod.getEditionId(context));
		serializer.attribute("", "uid", UserAccountStore.getAtfUid(context));
		// mobileInfo must hold isRootPower and isAllowInstallOther: getAsBoolean returns null for
		// a missing key, and unboxing that null throws NullPointerException.
		serializer.attribute("", "cracked", Boolean.toString(mobileInfo
				.getAsBoolean("isRootPower")));

		serializer
				.attribute("", "allowUnkownSource", Boolean.toString(mobileInfo
						.getAsBoolean("isAllowInstallOther")));
		serializer.attribute("", "firmware-ver", AppBuildConfig.OS_VERSION);
		serializer.attribute("", "baseband-ver", "unknown");
		serializer.attribute("", "kernel-ver", "1");
		serializer.attribute("", "build-number", AppBuildConfig.DISPLAY_BUILD);

		serializer.endTag("", "ClientInfo");
		return serializer;
	}

	/**
	 * 构造数据包头并压缩数据 输出：byte[]
	 * 
	 * @throws Exception
	 */
	private byte[] buildPacket(int protocal, byte[] buffer) throws Exception {
		// 创建数据包字节缓冲区
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The header is four ints, 5, 1, 1 and the protocol number, each encoded by
		// SystemUtils.intToBytes, followed by the compressed body.
		buf.write(SystemUtils.intToBytes(5));
		buf.write(SystemUtils.intToBytes(1));
		buf.write(SystemUtils.intToBytes(1));
		buf.write(SystemUtils.intToBytes(protocal));
		buf.flush();
		buf.write(Compressor.compress(buffer));
		buf.flush();
		buf.close();
		return buf.toByteArray();
	}

	public byte[] getRequestBytes() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		LogUtil2.log("CloudHandler", "begin getRequestXmlStr");

		// Layout before compression: the XML length, the XML bytes, then a length and the bytes
		// for each certificate.
		byte[] requestXmlStrByte = this.buildRequestXml().getBytes("utf-8");
		
		LogUtil2.log("CloudHandler", "end getRequestXmlStr");

		byte[] blen = encodeLength(requestXmlStrByte.length);

		buf.write(blen);
		buf.write(requestXmlStrByte);

		LogUtil2.log("CloudHandler", "begin getCertRSA");
		// Uses the list as writePackages left it; only entries with a certificate add a length and
		// the certificate bytes.
		if (packages != null) {
			for (ApkInfo pkg : packages) {
				if (!task.running) {
					throw new OperationCanceledException();
				}
				if (pkg.getRsa() != null) {
					byte[] belen = encodeLength(pkg.getRsa().length);
					buf.write(belen);
					buf.write(pkg.getRsa());
				}
			}
		}
		LogUtil2.log("CloudHandler", "end getCertRSA");

		buf.close();

		// 31 goes into the protocol field of the packet header.
		return this.buildPacket(31, buf.toByteArray());
	}

	/**
	 * DataOutputStream writes big-endian, so reversing the bytes gives little-endian; for example
	 * 300 (0x0000012C) becomes 2C 01 00 00.
	 */
	private byte[] encodeLength(int length) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeInt(length);

		dos.close();
		baos.close();

		byte[] littleEndian = new byte[4];
		byte[] bigEndian = baos.toByteArray();

		// reverse the big-endian int into little-endian order
		for (int i = 0; i < bigEndian.length; i++) {
			littleEndian[littleEndian.length - 1 - i] = bigEndian[i];
		}

		LogUtil2.log("CloudHandler", "header1 =" + new String(littleEndian));
		LogUtil2.log("CloudHandler", "header2 =" + littleEndian.toString());
		return littleEndian;
	}

	/**
	 * Passes the APK path, filesDir plus "/xml/", and the manifest file name to
	 * ManifestReader.read, and returns its bytes.
	 */
	private byte[] readManifest(String packageName) throws Exception {
		return ManifestReader.read(packageName, context.getFilesDir() + "/xml/",
				"AndroidManifest.xml");
	}

}
