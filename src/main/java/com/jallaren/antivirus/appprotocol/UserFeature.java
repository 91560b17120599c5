/*
 * A Serializable holder of three public string fields, with no behavior.
 */
package com.jallaren.antivirus.appprotocol;

import java.io.Serializable;

public class UserFeature implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String displayName ;
	public String member ;
	public String commonUser ;
}
