/*
 * Holds a package name and an integer level, both settable after construction and read back
 * through plain getters with no checks.
 */
package com.jallaren.antivirus.ad;

public class LocalAd {
private String paceageName;
private int level;
public LocalAd(String paceageName, int level) {
	super();
	this.paceageName = paceageName;
	this.level = level;
}
public String getPaceageName() {
	return paceageName;
}
public int getLevel() {
	return level;
}
public void setPaceageName(String paceageName) {
	this.paceageName = paceageName;
}
public void setLevel(int level) {
	this.level = level;
}

}
