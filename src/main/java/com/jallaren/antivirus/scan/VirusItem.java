/*
 * A serializable base record for a detected threat: names, path, file size, category, description
 * and classification. Its type is set to VIRUS_FILE or VIRUS_PACKAGE. It also decides which
 * ResultItem result codes count as risks.
 */
package com.jallaren.antivirus.scan;

import com.jallaren.antivirus.util.LogUtil2;

import java.io.Serializable;

public class VirusItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String packageName;
	public String nickName; // 名称
	public String fullPath;
	public int type;

	/**
	 * Starts as other until a constructor or setVirusInfo assigns it.
	 */
	public ScanCommon.EnumVirusEngine classify = ScanCommon.EnumVirusEngine.other ;
	public String category;
	/**
	 * @Fields fileSize : 文件大小.
	 */
	public long fileSize;
	public String desc;
	public String virusName;
	public String fileName;
	public String description;
	public int recognition;

	public String programName;
	public static final int VIRUS_FILE = 1;
	public static final int VIRUS_PACKAGE = 2;

	/**
	 * Compares the argument against ResultItem result codes and logs each call. For example, 4
	 * (RESULT_CAUTION) gives true, while 0 or 3 gives false.
	 */
	public static boolean isRisks(int classify) {
		LogUtil2.info("test", "isRisks classify"+ classify) ;
		return classify == ResultItem.RESULT_CAUTION  || classify == ResultItem.RESULT_ADWAREAPP
				|| classify == ResultItem.RESULT_QUESTIONAPP || classify == ResultItem.RESULTPIRATE ;
	}

}
