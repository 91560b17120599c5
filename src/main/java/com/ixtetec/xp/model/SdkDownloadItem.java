/*
 * Serializable record of one download: notification id, file name, source url, save path, total
 * size, completion flag and last-modified time. It is built with the no-argument constructor, a
 * url alone, or the full constructor.
 */
package com.ixtetec.xp.model;

import java.io.Serializable;

public class SdkDownloadItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/** Notification 的ID **/
	public int notificationid;
	/** 文件名字 **/
	public String fileName;
	/** 已完成下载 **/
	public boolean downloadComplete;
	/** 文件大小 **/
	public long fileSize;
	
	/**
	 * Within this class, only toString reads this field.
	 */
	protected int loadsize;
	
	/** 下载地址 **/
	protected String url;
	
	/** 保存路径 **/
	public String path;
	
	protected long lastModified;

	
	public void setLastModified(long lastModified){
		this.lastModified=lastModified;
	}
    public long getLastModified(){
        return this.lastModified;
    }
	
	@Override
	public String toString() {
		return "fileName:"+fileName+";fileSize:"+fileSize+"loadsize:"+loadsize;
	}
	
	public String getUrl(){
    	return this.url;
    }
	public SdkDownloadItem(){}
	/**
	 * Sets the name, path, size, url and last-modified time. loadsize is not among the fields it
	 * assigns.
	 */
	public SdkDownloadItem(String fileName ,String url,String path,long loadsize, long fileSize,long lastModified){
		this.fileName = fileName;
		this.path = path;
		this.fileSize = fileSize;
		this.url = url;
		this.lastModified = lastModified;
	}
	/**
	 * Sets only the url and leaves every other field at its default.
	 */
	public SdkDownloadItem(String url) {
	    this.url = url;
    }

    public void setUrl(String url){
	    this.url = url;
	}
	

}
