/*
 * A Serializable holder of two strings and a raw List. The no-argument constructor starts with an
 * empty list, while the three-argument constructor stores the list reference it is given, which
 * may be null.
 */
package com.jallaren.antivirus.appprotocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserFeaturesInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String mFreefunc ;
	public String mMemberfunc ;
	public List mUserFeatrue = new ArrayList();
	public UserFeaturesInfo() {
	}

	public UserFeaturesInfo(String freefunc,String memberfunc,List userFeatrue) {
		this.mFreefunc = freefunc ;
		this.mMemberfunc = memberfunc ;
		this.mUserFeatrue = userFeatrue ;
	}

}
