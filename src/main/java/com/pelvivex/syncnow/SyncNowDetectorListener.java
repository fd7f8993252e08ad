package com.pelvivex.syncnow;

/**
 * onAlarm and onPayload can receive null when the native JSON could not be parsed.
 */
public interface SyncNowDetectorListener
{
	/**
	 * A debug event was received.
	 *
	 * @param pText The debug message.
	 */
	void onDebug(final String pText);

	/**
	 * An alarm event was received.
	 *
	 * @param pAlarmEvent The alarm event.
	 * @see AlarmEvent
	 */
	void onAlarm(final AlarmEvent pAlarmEvent);

	/**
	 * A watermark payload was received.
	 *
	 * @param pPayloadEvent The received payload.
	 * @see PayloadEvent
	 */
	void onPayload(final PayloadEvent pPayloadEvent);


	/*!
	 \typedef AlarmEventType
	 \var AlarmEventType::the_type_info    Type of informative event
	 \var AlarmEventType::the_type_warning Type of warning event
	 \var AlarmEventType::the_type_error   Type of error event
	 */
	enum AlarmEventType
	{
		/**
		 * Chosen by index from the native "type" value, so the order must stay 0, 1, 2.
		 */
		TYPE_INFO,
		TYPE_WARNING,
		TYPE_ERROR,
	}

	//
	// Symbolic event codes with their raw values from the native library
	// -------------------------------------------------------------------
	enum AlarmEventCode
	{
		/**
		 * The native codes are matched by an explicit switch in Core.convertAlarmJSONtoObject. A
		 * new constant needs a case there, or it arrives as ERROR_SDK_GENERAL.
		 */
		INFO_CONFIDENCE_VALUE			(-406),
		ERROR_INIT_PROCESS				(-402),
		ERROR_DURING_PROCESS			(-403),
		ERROR_SDK_GENERAL				(-404),
		ERROR_CONFIGURATION_PROCESS	(-405),
		WARNING_FLUSH_QUEUE			(-400);

		private int mValue = 0;

		AlarmEventCode(int pErrCode) {
			mValue = pErrCode;
		}

	}


	class AlarmEvent
	{
		/**
		 * These defaults remain when the alarm JSON lacks a field.
		 */
		public AlarmEventType type    = AlarmEventType.TYPE_ERROR;
		public AlarmEventCode code    = AlarmEventCode.ERROR_INIT_PROCESS;
		public String         message = null;
	}
	
	enum PayloadType
	{
		/**
		 * Chosen by index from the native "payloadType" value, so the order must stay as declared.
		 */
		TYPE_IDENTIFIED,
		TYPE_NOT_IDENTIFIED,
		TYPE_MARKED_BUT_NOT_IDENTIFIED,
	}

	class ContentID
	{
		// Public members
		// --------------
		public String value;
		public long   lsb;
		public long   msb;

		// Constructor
		// -----------
		public ContentID()
		{
			value = "";
			// -1 marks an id that has not been set. A successful parse always overwrites both
			// halves.
			lsb   = -1;
			msb   = -1;
		}
	}


	class PayloadEvent
	{
		// Public flags
		public static final long VALUE_NOT_DEFINED = -1;

		// Public members
		// ---------------
		public PayloadType payloadType;
		public String      awmTechnology;
		public ContentID   contentID;
		public double      timeStamp;
		public float       confidence;
		public int         referenceTime;
		public int         offset;
		/**
		 * The time-code fields are not set in the constructor, so they start at 0.
		 */
		public int			timeCodeNtamMsb;
		public int			timeCodeNtamLsb;

		public PayloadEvent()
		{
			payloadType   = PayloadType.TYPE_NOT_IDENTIFIED;
			awmTechnology = "";
			contentID     = new ContentID();
			// -1 marks a timestamp that has not been set.
			timeStamp     = VALUE_NOT_DEFINED;
			confidence    = 0.0f;
			referenceTime = 0;
			offset        = 0;
		}
	}

}
