/*
 * Serializable snapshot of network virtualization traffic counters for a device, returned by
 * getNVStats. Download and upload rates are derived from the byte totals over the timeframe.
 */
package com.torlelin.cloudserver.api;

import java.io.Serializable;

public class NVStats implements Serializable {
	
	private static final long serialVersionUID = -2840368070934581296L;
	
	public String id;
	public long incomingpackets;
	public long outgoingpackets;
	public long incomingtotal;
	public long outgoingtotal;
	public long timeframe;
	
	/**
	 * Starts zeroed with an empty id, so both rates read 0 until the fields are filled.
	 */
	public NVStats(){
		id = "";
		incomingpackets = 0;
		outgoingpackets = 0;
		incomingtotal = 0;
		outgoingtotal = 0;
		timeframe = 0;
	}

	/**
	 * converts a number of bytes and a timeframe in milliseconds to transfer rate in kbit/sec
	 */
	private static final double BYTES_PER_MS_TO_KBITS_PER_SECOND = 7.8125;
	
	/**
	 * A zero or negative timeframe yields 0 instead of dividing by zero. For example, 1000 bytes
	 * over 1000 ms gives 1 × 7.8125 = 7.8125.
	 */
	private static double convert(double bytes, double MS){
		if (MS <= 0){
			return 0;
		} 
		return (bytes / MS) * BYTES_PER_MS_TO_KBITS_PER_SECOND;
	}
	
	/**
	 * Uses the byte total, not the packet count.
	 */
	public double getDownloadRate(){
			return convert(incomingtotal, timeframe);
	}
	
	public double getUploadRate(){
		return  convert(outgoingtotal, timeframe);
	}
	
	@Override
	public String toString() {
		String format = "nv-stats[id=%s, incoming-packets=%d, outgoing-packets=%d, incoming-total=%d, outgoing-total=%d, timeframe=%d]";
		return String.format(format, id, incomingpackets, outgoingpackets, incomingtotal, outgoingtotal, timeframe);
	}

}
