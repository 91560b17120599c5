/*
 * A SAXException subtype that adds no fields or constructors, so only its type sets it apart.
 */
package com.jallaren.antivirus.net.avservice;

import org.xml.sax.SAXException;

public class SAXUserEndException extends SAXException {

	private static final long serialVersionUID = 1L;

}
