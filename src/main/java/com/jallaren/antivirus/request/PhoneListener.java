package com.jallaren.antivirus.request;

/**
 * State of one AV-service command exchange: the command sent, what the reply asked for next and
 * the virus-library details it carried.
 */
public class PhoneListener {
    public int cmdId;
    public int command;
    public int nextCmdYes;
    public int nextCmdNo;
    public int size;
    public String sessionInfo;
    public String purchasedVersion;
    public String latestVersion;
    public String lvfName;
    public String version;
    public String md5;

    /**
     * Puts every field back to 0 or null so the object can serve the next exchange. A field added
     * to the class has to be cleared here too.
     */
    public void reset() {
        cmdId = 0;
        command = 0;
        nextCmdYes = 0;
        nextCmdNo = 0;
        size = 0;
        sessionInfo = null;
        purchasedVersion = null;
        latestVersion = null;
        lvfName = null;
        version = null;
        md5 = null;
    }
}
