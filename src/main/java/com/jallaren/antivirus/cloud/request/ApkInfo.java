/*
 * Mutable record of one APK and its cloud verdict: file identity such as package name, APK name,
 * size, hash and checksum; server fields such as security, score and counts kept as strings; and
 * signature bytes. Equality and hashing use only packageName, apkname and virusName, so two
 * records that share those three fields count as duplicates in lists and sets even when their
 * server fields differ. A few getters turn null into an empty string, and two predicates interpret
 * the security and wanted strings.
 */
package com.jallaren.antivirus.cloud.request;

import com.jallaren.antivirus.util.LogUtil2;

import java.util.List;

public class ApkInfo {

	private String versionCode;
	private String versionName;
	//Server-side Id
	private String serverId;
	//apk size
	private String size;
	/**
	 * 安全级别 
	 */
	private String security;
	private String advice;
	//相关分值
	private String score;
	private String cntUniq;
	//注释
	private String note;
	//原因
	private String reason;
	//次数
	private String cnt;
	private byte[] rsa;
	private String rclass;
	private String dclass;

	/**
	 * Status starts as "0", and the string fields below start empty rather than null, so their
	 * getters return null only after a setter stores null.
	 */
	private String status = "0";
	
	private byte[] reportData = null;
    private String apkname = "";
    private String packageName = "";
    private String fileHash = "";
    private String checksum = "";
	private Boolean enabled = false;
    private String detail;
    private String virusName = "";
    private String wanted = "";
    /**
     * Only its initializer assigns this private field, so isFlagged returns false.
     */
    private boolean flagged = false;
    private String extraClass;
    
    /**
     * Public and null until some caller assigns a list.
     */
    public List<String> tags = null;


	public byte[] getRsa() {
		return rsa;
	}
	
	public String getSecurity() {
		return security;
	}
	
	public void setSecurity(String security) {
		this.security = security;
	}
	
	public String getWanted() {
		return wanted;
	}
	public void setWanted(String wanted) {
		this.wanted = wanted;
	}
	
	/**
	 * Returns "" for an unset detail, so writeUploadInfo never writes the text null in the detail
	 * field.
	 */
	public String getDetail() {
		if (detail == null) return "";
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCntUniq() {
		return cntUniq;
	}

	public void setCntUniq(String cntUniq) {
		this.cntUniq = cntUniq;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}
	
	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public void setRsa(byte[] rsa) {
		this.rsa = rsa;
	}
	
	/**
	 * Same null-to-empty rule as getDetail.
	 */
	public String getExtraClass() {
		if (extraClass == null) return "";
		return extraClass;
	}
	
	public void setExtraClass(String extraClass) {
		this.extraClass = extraClass;
	}

	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 
	 * @return Apk name.
	 */
	public String getApkname() {
		return apkname;
	}
	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	/**
	 * 
	 * @return 包名
	 */
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getFileHash() {
		return fileHash;
	}
	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}
	
	/**
	 * 校验码
	 * @return
	 */
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
        this.checksum = checksum;
	}
	
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setReportData(byte[] reportData) {
		this.reportData = reportData;
	}
	
    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public String getVirusName() {
        return virusName;
    }
    
    public boolean isFlagged() {
        return flagged;
    }
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	
	/**
	 * Parses security as a decimal integer: null gives false, "10" gives true, "9" gives false,
	 * and any text that is not an integer throws NumberFormatException.
	 */
	public boolean isMalicious() {
		// 安全级别 10 表示恶意软件
		return security != null && Integer.parseInt(security) == 10;
	}

    /**
     * True only when wanted is exactly "1"; lowercasing cannot change a digit, and the default ""
     * gives false. A null stored through setWanted makes toLowerCase throw NullPointerException.
     */
    public boolean isWantedPackage() {
        if(wanted.toLowerCase().equals("1")){
        	LogUtil2.log("pkgReport", "(wanted.toLowerCase().equals(1)");
        	return true;
        } else {
        	return false;
        }

    }

	public String getRclass() {
		return rclass;
	}

	public void setRclass(String rclass) {
		this.rclass = rclass;
	}

	public String getDclass() {
		return dclass;
	}

	public void setDclass(String dclass) {
		this.dclass = dclass;
	}

	/**
	 * Hashes the same three fields that equals compares, counting null as 0, so equal records
	 * always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result + ((apkname == null) ? 0 : apkname.hashCode());
		result = prime * result + ((virusName == null) ? 0 : virusName.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class, then compares packageName, apkname and virusName, with null
	 * matching only null; serverId, security and every other field are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ApkInfo lhs = (ApkInfo) obj;

		if (packageName == null) {
			if (lhs.packageName != null)
				return false;
		} else if (!packageName.equals(lhs.packageName))
			return false;
		if (apkname == null) {
			if (lhs.apkname != null)
				return false;
		} else if (!apkname.equals(lhs.apkname))
			return false;
		if (virusName == null) {
			if (lhs.virusName != null)
				return false;
		} else if (!virusName.equals(lhs.virusName))
			return false;
		return true;
	}
}
