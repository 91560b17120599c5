package com.jallaren.antivirus.common;

/**
 * Kinds of server-sent dialogs shown by DialogActivity.
 */
public class DialogType {
    /**
     * Values are compared as plain ints; keep existing numbers unchanged.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_NOTICE = 2;
}
