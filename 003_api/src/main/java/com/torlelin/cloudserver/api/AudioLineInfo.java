/*
 * Serializable holder for a device's two audio lines, one incoming and one outgoing, each
 * described by name, host, port, audio path and full path strings. It is the return type of
 * CloudServerFacade.getAudioLineInfo, so it crosses the remote invocation. Each of the ten fields
 * is a plain string with its own getter and setter, and nothing checks or links them.
 */
package com.torlelin.cloudserver.api;

import java.io.Serializable;

public class AudioLineInfo implements Serializable {

	/**
	 * A fixed stream identifier lets a serialized instance from the other side still be read after
	 * compatible field changes. Change it only when the wire form must break.
	 */
	private static final long serialVersionUID = 2998610996982887634L;
	private String inLineName;
	private String inLineAudioHost;
	/**
	 * The port is kept as text, so nothing here checks that it is numeric or in range.
	 */
	private String inLineAudioPort;
	private String inLineAudioPath;
	/**
	 * The full path is stored separately and is never built from host, port and path, so the
	 * values can disagree unless callers set them together.
	 */
	private String inLineFullPath;
	
	private String outLineName;
	private String outLineAudioHost;
	private String outLineAudioPort;
	private String outLineAudioPath;
	private String outLineFullPath;
	
	public String getInLineFullPath() {
		return inLineFullPath;
	}
	public void setInLineFullPath(String inLineFullPath) {
		this.inLineFullPath = inLineFullPath;
	}
	public String getOutLineFullPath() {
		return outLineFullPath;
	}
	public void setOutLineFullPath(String outLineFullPath) {
		this.outLineFullPath = outLineFullPath;
	}
	public String getInLineAudioPath() {
		return inLineAudioPath;
	}
	public void setInLineAudioPath(String inLineAudioPath) {
		this.inLineAudioPath = inLineAudioPath;
	}
	public String getOutLineAudioPath() {
		return outLineAudioPath;
	}
	public void setOutLineAudioPath(String outLineAudioPath) {
		this.outLineAudioPath = outLineAudioPath;
	}
	public String getInLineName() {
		return inLineName;
	}
	public void setInLineName(String inLineName) {
		this.inLineName = inLineName;
	}
	public String getInLineAudioHost() {
		return inLineAudioHost;
	}
	public void setInLineAudioHost(String inLineAudioHost) {
		this.inLineAudioHost = inLineAudioHost;
	}
	public String getInLineAudioPort() {
		return inLineAudioPort;
	}
	public void setInLineAudioPort(String inLineAudioPort) {
		this.inLineAudioPort = inLineAudioPort;
	}
	public String getOutLineName() {
		return outLineName;
	}
	public void setOutLineName(String outLineName) {
		this.outLineName = outLineName;
	}
	public String getOutLineAudioHost() {
		return outLineAudioHost;
	}
	public void setOutLineAudioHost(String outLineAudioHost) {
		this.outLineAudioHost = outLineAudioHost;
	}
	public String getOutLineAudioPort() {
		return outLineAudioPort;
	}
	public void setOutLineAudioPort(String outLineAudioPort) {
		this.outLineAudioPort = outLineAudioPort;
	}

}
