/*
 * Declares a remoting contract for device sessions. It covers reserving a device for a user and
 * cancelling reservations by token, by device or for all of a user's devices. It also lists STM
 * sessions, reports device events and switches a session from STM to STA. The interface holds no
 * behavior; it fixes signatures, the endpoint path and two nested enums.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.device.block.ActivityBlock;
import com.torlelin.service.common.Category;
import com.torlelin.service.common.LongOperation;

import java.util.Collection;
import java.util.List;

public interface DeviceControlService {
	String REMOTING_PATH = "/remoting/DeviceControlService";

	/**
	 * The reservation returns a String and can fail with DeviceOpenFailureException. It carries
	 * the LongOperation category, as does changeSessionFromStmToSta.
	 */
	@Category(LongOperation.class)
	String deviceReservedForUser(ReservationDeviceInfo device,
								 ReservationServerInfo server,
								 ReservationUserInfo userInfo,
								 ReservationReporterInfo reporterInfo,
								 long reservationTimeout,
								 Collection<ActivityBlock> activityBlocks,
								 WebControlType controlType,
								 boolean disconnectiveService)
			throws DeviceOpenFailureException;

	void cancelToken(String reservationToken);

	void cancelDeviceReservation(String deviceId, String token);

	void cancelDeviceReservationAll(String deviceId);

	List<STMSession> getAllSTMSessions();

	void onDeviceOperation(String deviceId, Operation operation, String msg);

	void cancelAllDeviceReservation(String userId);

	boolean isHeadlessTrustStoreFileExist();

	@Category(LongOperation.class)
	void changeSessionFromStmToSta(String deviceId);

	/**
	 * Lists the event kinds passed to onDeviceOperation together with a message.
	 */
	enum Operation {
		EXTEND_RESERVATION_COMPLETED,
		FILE_UPLOAD_ACK_SUCCESS, FILE_UPLOAD_ACK_ERROR,
		SIM_CARD_LOAD_SUCCESS,
		SIM_CARD_LOAD_ERROR,
		SIM_CARD_UNLOAD_SUCCESS,
		SIM_CARD_UNLOAD_ERROR,
		SERVER_APP_INSTALL_START,
		SERVER_APP_INSTALL_END,
		SERVER_APP_INSTALL_UPDATE,
		SERVER_APP_LIST,
		APPLICATION_ALREADY_EXIST,
		SWITCH_TO_STAW_COMPLETE,
		CREATE_VIEW_LINK_COMPLETE,
		TUNNELING_STARTED,
		TUNNELING_STOPPED,
		SERVER_APP_ICON;
	}


	/**
	 * Gives each constant a distinct int code from 0 to 3, used for conversion in both directions.
	 */
	enum WebControlType {
		CONTROL(0),
		READONLY(1),
		AUTOMATION(2),
		DEBUG(3);
		private final int value;

		WebControlType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * This overloads the enum's built-in valueOf(String) and maps a code back by a linear
		 * scan. For example, valueOf(2) returns AUTOMATION and valueOf(4) throws
		 * IllegalArgumentException.
		 */
		public static WebControlType valueOf(int c) {
			for (WebControlType t : values()) {
				if (c == t.value)
					return t;
			}
			throw new IllegalArgumentException("Invalid " + WebControlType.class.getSimpleName() +
					" value " + c);
		}

		/**
		 * Because codes are distinct, comparing codes here is equivalent to comparing with CONTROL
		 * itself.
		 */
		public boolean isManual() {
			return value == CONTROL.getValue();
		}

		public boolean isView() {
			return value == READONLY.getValue();
		}

		public boolean isAutomation() {
			return value == AUTOMATION.getValue();
		}

		public boolean isDebug() {
			return value == DEBUG.getValue();
		}
	}
}
