/*
 * A scan finding that extends VirusItem with a result code, cloud verdict fields, a deleted flag
 * and a transient icon. The long constructor fills the fields directly and maps a recognition
 * string to an EnumVirusEngine value. setVirusInfo copies the base VirusItem fields from another
 * item. Equality depends on type: file findings compare by fullPath, and package findings compare
 * by packageName plus resultType. hashCode uses the same key field.
 */
package com.jallaren.antivirus.scan;

import android.graphics.drawable.Drawable;

public class ResultItem extends VirusItem {
    private static final long serialVersionUID = 1L;

    public boolean isNativeEngineVirus = true;
    public boolean isDeleted = false;
    public int resultType = RESULTVIRUS;
    public String cloudsecurityDesc;
    public int cloudIconResId;
    public int cloudSecurity;
    public String cloudServerId;
    public String cloudScore;
    public int leakDeleteFlag = 0;
    /**
     * Transient, so serialization skips the Drawable; a deserialized item has a null icon until
     * one is set again.
     */
    public transient Drawable icon;

    //virus types
    public static final int RESULTVIRUS = 0;
    /**
     * Codes held in resultType. VirusItem.isRisks counts PIRATE, CAUTION, QUESTIONAPP and
     * ADWAREAPP as risks, but not RESULTVIRUS or RESULT_RISKAPP.
     */
    public static final int RESULTPIRATE = 1;
    public static final int RESULT_RISKAPP = 3;
    public static final int RESULT_CAUTION = 4;
    public static final int RESULT_QUESTIONAPP = 5;
    public static final int RESULT_ADWAREAPP = 6;

    public ResultItem() {

    }

    public ResultItem(String packageName, String fullPath, String virusName,
                      String category, String description, String desc,
                      String cloudsecurityDesc, boolean isdelete, int type, int resultType,
                      boolean isNativeEngineVirus, String recognition, String programName, long filesize) {
        this.packageName = packageName;
        this.fullPath = fullPath;
        this.virusName = virusName;
        this.category = category;
        this.description = description;
        this.desc = desc;
        this.cloudsecurityDesc = cloudsecurityDesc;
        this.isDeleted = isdelete;
        this.type = type;
        this.resultType = resultType;
        this.isNativeEngineVirus = isNativeEngineVirus;
        // The recognition string is used only to derive classify; the inherited int field
        // recognition is left unset by this constructor.
        this.classify = classifyToEnumVirusEngine(recognition);
        this.programName = programName;
        this.fileSize = filesize;
    }

    /**
     * Matches enum names case-insensitively; for example, "Payment" gives payment and an unmatched
     * string gives other. classifyStr must be non-null, because compareToIgnoreCase is called on
     * it.
     */
    private ScanCommon.EnumVirusEngine classifyToEnumVirusEngine(String classifyStr) {
        ScanCommon.EnumVirusEngine classify = ScanCommon.EnumVirusEngine.other;
        if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.other.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.other;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.payment.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.payment;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.privacy.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.privacy;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.remote.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.remote;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.spread.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.spread;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.expense.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.expense;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.system.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.system;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.fraud.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.fraud;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.rogue.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.rogue;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.warning.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.warning;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.adware.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.adware;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.pirated.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.pirated;
        } else if (classifyStr.compareToIgnoreCase(ScanCommon.EnumVirusEngine.questionable.toString()) == 0) {
            classify = ScanCommon.EnumVirusEngine.questionable;
        }
        return classify;
    }

    /**
     * Copies only the VirusItem fields. resultType, the cloud fields, isDeleted,
     * isNativeEngineVirus and icon keep their current values.
     */
    public void setVirusInfo(VirusItem item) {
        this.packageName = item.packageName;
        this.programName = item.programName;
        this.fileName = item.fileName;
        this.virusName = item.virusName;
        this.fullPath = item.fullPath;
        this.description = item.description;
        this.nickName = item.nickName;
        this.type = item.type;
        this.recognition = item.recognition;
        this.desc = item.desc;
        this.category = item.category;
        this.fileSize = item.fileSize;
        this.classify = item.classify;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResultItem) {
            ResultItem resultItem = (ResultItem) o;
            // The file branch requires both items to be VIRUS_FILE. The package branch tests only
            // this item's type, plus equal resultType. A null fullPath or packageName falls
            // through to false.
            if (this.type == VIRUS_FILE && this.type == resultItem.type) {
                if (this.fullPath != null) {
                    return this.fullPath.equals(resultItem.fullPath);
                }
            } else if (this.type == VIRUS_PACKAGE
                    && this.resultType == resultItem.resultType) {
                if (this.packageName != null) {
                    return this.packageName.equals(resultItem.packageName);
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Any type other than VIRUS_FILE hashes packageName. The chosen key field must be non-null
        // here.
        if (this.type == VIRUS_FILE) {
            return this.fullPath.hashCode();
        } else {
            return this.packageName.hashCode();
        }
    }
}
