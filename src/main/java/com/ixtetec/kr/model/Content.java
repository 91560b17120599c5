/*
 * Common contract for stored records: a command, database values, row id, a readable form and an
 * XML element.
 */
package com.ixtetec.kr.model;

import android.content.ContentValues;

import com.ixtetec.kr.common.util.XmlUtil;

public interface Content {

    public String getCommand();

    public ContentValues getContentValues();

    public int getId();

    public String toPrettyString();

    public void writeContentTag(XmlUtil util);

}
