/*
 * Error raised when a requested reservation is longer than the allowed maximum. It keeps the
 * requested start and end and the limit, and builds its message from the limit alone.
 */
package com.torlelin.cloudserver.api;

import org.joda.time.DateTime;

public class MaxReservationTimeExceededException extends CloudServerRuntimeException {

	private static final long serialVersionUID = 1421327383452404707L;
	private DateTime reservationStartDateTime;
	private DateTime reservationEndDateTime;
	private int maxReservationTimeInMinutes;
	
	public MaxReservationTimeExceededException(DateTime reservationStartDateTime, DateTime reservationEndDateTime,int maxReservationTimeInMinutes) {
		// The empty message passed to the superclass is never shown, because getMessage is
		// overridden.
		super("");
		this.reservationStartDateTime = reservationStartDateTime;
		this.reservationEndDateTime = reservationEndDateTime;
		this.maxReservationTimeInMinutes = maxReservationTimeInMinutes;
	}
	
	/**
	 * For example, a limit of 90 gives "Reservation period exceeds maximum allowed duration: 90
	 * minutes."
	 */
	public String getMessage(){
		return "Reservation period exceeds maximum allowed duration: " + maxReservationTimeInMinutes + " minutes.";
	}

	public DateTime getReservationStartDateTime() {
		return reservationStartDateTime;
	}

	public DateTime getReservationEndDateTime() {
		return reservationEndDateTime;
	}

	public int getMaxReservationTimeInMinutes() {
		return maxReservationTimeInMinutes;
	}
	
	/**
	 * Integer division truncates, so 90 minutes reports 1 hour and 30 minutes reports 0.
	 */
	public int getMaxReservationTimeInHours() {
		return maxReservationTimeInMinutes / 60;
	}

	public void setReservationStartDateTime(DateTime reservationStartDateTime) {
		this.reservationStartDateTime = reservationStartDateTime;
		
	}
	public void setReservationEndDateTime(DateTime reservationEndDateTime) {
		this.reservationEndDateTime = reservationEndDateTime;
		
	}


}
