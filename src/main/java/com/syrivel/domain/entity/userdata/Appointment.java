/*
 * Agenda appointment stored as user data, its fields mapped to generic user-data columns by
 * @DataField. The class type it reports depends on the request status and the appointment type,
 * while the group type is always agenda. NO_ALERT marks an appointment without alerts, and the
 * duration is derived from begin and end.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

public class Appointment extends IdentifiableUserData {

	public static final String DATABASE_GROUP_TYPE = "agenda";
	public static final String DATABASE_CLASS_TYPE = "scheduled";
	public static final String DATABASE__EXCLUSIVE_CLASS_TYPE = "scheduled_ex";

	/**
	 * Special value indicating absence of any alerts associated with this appointment
	 */
	public static final int NO_ALERT = -1;

	/**
	 * Holds one of the RequestStatus codes; the default 0 is REGULAR, which getClassType tests.
	 */
	@DataField(column = DataField.ColumnType.PARAM_INT)
	private int requestStatus = 0;

	@DataField(column = DataField.ColumnType.PARAM_USER_DATA_ID)
	private Integer userDataId = null;

	/**
	 * The alert interval for the appointment.<br>
	 * A negative value ({@link #NO_ALERT}) indicates absence of any alerts.
	 */
	@DataField(column = DataField.ColumnType.PARAM_INT2)
	private int alertInterval;

	@DataField(column = DataField.ColumnType.TARGET_ID)
	private Integer targetID;

	@DataField(column = DataField.ColumnType.PARAM_STRING_1)
	private String subject;

	@DataField(column = DataField.ColumnType.PARAM_STRING_3)
	private String description;

	@DataField(column = DataField.ColumnType.PARAM_STRING_2)
	private String location;

	@DataField(column = DataField.ColumnType.PARAM_DATE_1)
	private Date begin;

	@DataField(column = DataField.ColumnType.PARAM_DATE_2)
	private Date end;

	@DataField(column = DataField.ColumnType.TARGET_TYPE)
	private AgendaAppointmentType type;

	/**
	 * Create new appointment instance for user data table
	 */
	public Appointment() {
        // Starts with no alert; requestStatus stays REGULAR and the other fields stay null.
        this.alertInterval = NO_ALERT;
    }

	/**
	 * Leaves requestStatus at REGULAR and userDataId null; callers set them separately.
	 */
	public Appointment(Integer targetID, String subject, String description, String location, Date begin, Date end,  AgendaAppointmentType type, int alertInterval) {
		super();
		this.targetID = targetID;
		this.subject = subject;
		this.description = description;
		this.location = location;
		this.begin = begin;
		this.end = end;
		this.type = type;
		this.alertInterval = alertInterval;
	}

	public int getUserDataId() {
		return userDataId;
	}

	public void setUserDataId(Integer userDataId) {
		this.userDataId = userDataId;
	}


	public String getDescription() {
		// Never returns null: an unset description reads as the empty string.
		return description == null ? "" : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubject() {
		return subject;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setAlertInterval(int alertInterval) {
		this.alertInterval = alertInterval;
	}

	public int getAlertInterval() {
		return alertInterval;
	}

	public Date getBegin() {
		return begin;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public AgendaAppointmentType getType() {
		return type;
	}

	public void setType(AgendaAppointmentType type) {
		this.type = type;
	}

	/**
	 * Whole minutes between begin and end, truncated and unsigned thanks to abs, e.g. 10:00 to
	 * 11:30 is 5,400,000 ms / 60,000 = 90. Without an end it returns 0; begin must be set whenever
	 * end is.
	 */
	public int getMinutesDuration() {
		if (getEnd() != null) {
			return (int)(Math.abs(getEnd().getTime() - getBegin().getTime()) / (60 * 1000));
		}
		return 0;
	}

	/**
	 * Regular appointments are "scheduled", except sessions; any other request status is "scheduled_ex".
	 */
	@Override
	public String getClassType() {
		// For example, a REGULAR MEETING gives scheduled, while a REGULAR SESSION or a CALLBACK of
		// any type gives scheduled_ex.
		if (requestStatus == RequestStatus.REGULAR) {
			AgendaAppointmentType appointmentType = getType();
			if (appointmentType == AgendaAppointmentType.SESSION)
				return DATABASE__EXCLUSIVE_CLASS_TYPE;
			else
				return DATABASE_CLASS_TYPE;
		} else {
			return DATABASE__EXCLUSIVE_CLASS_TYPE;
		}

	}

	@Override
	public String getGroupType() {
		return DATABASE_GROUP_TYPE;
	}

	public Integer getTargetID() {
		return targetID;
	}
	
	public void setTargetID(Integer targetID) {
		this.targetID = targetID;
	}

	public static enum AgendaAppointmentType {
		/**
		 * OTHER has a null value, so its toString returns null while its caption stays "other".
		 */
		EXHIBITOR("exhibitor", "exhibitor"), SESSION("session", "session"), MEETING("appointment", "appointment"), OTHER(null, "other");

		private String value;
		private String caption;

		private AgendaAppointmentType(String value, String caption) {
			this.value = value;
			this.caption = caption;
		}

		public String getValue() {
			return value;
		}

		public String toString() {
			return getValue();
		}
		
		/**
		 * Only null gives OTHER, because OTHER's value is null and equals with null is false.
		 * Other strings are upper-cased in the default locale and looked up by constant name, e.g.
		 * "session" gives SESSION; a string naming no constant makes valueOf throw
		 * IllegalArgumentException.
		 */
		public static AgendaAppointmentType fromString(String strAppointmentType){
			if (strAppointmentType == null || strAppointmentType.equals(OTHER.getValue())){
				return OTHER;
			} else {
				return valueOf(strAppointmentType.toUpperCase());
			}
		}

		public String getCaption() {
			return caption;
		}
	}

	public int getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(int requestStatus) {
		this.requestStatus = requestStatus;
	}

	/**
	 * Integer codes for requestStatus; only REGULAR lets getClassType return scheduled, and every
	 * other code gives scheduled_ex.
	 */
	public static class RequestStatus {
		public static final int REGULAR = 0;
		public static final int CALLBACK = 1;
		public static final int EXHIBITOR_MEETING_REQUEST = 2;
		public static final int MEETING_PENDING = 3;
		public static final int MEETING_CONFIRM = 4;
	}
}
