package com.pelvivex.syncnow;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java side of the native detector. It implements both interfaces so that native callbacks pass
 * through here to the registered listener.
 */
class Core
	implements SyncNowDetector, SyncNowDetectorListener
{
	public static final String JSON_KEY_TIME_DAY = "day";
	public static final String JSON_KEY_TIME_HOUR = "hour";
	public static final String JSON_KEY_TIME_MINUTE = "minute";
	public static final String JSON_KEY_TIME_MONTH = "month";
	public static final String JSON_KEY_TIME_SECOND = "second";
	public static final String JSON_KEY_TIME_YEAR = "year";

	public static final int    VERSION = 0;    // Major version
	public static final String VERSION_TEXT = "0.0.0";

	private static final int SNAP_CONTENT_ID_BITSIZE = 16;
	private static final int SNAP_TIMESTAMP_BITSIZE = 20;

	/**
	 * Static and shared by all instances. Every createNew overwrites it, and getDeviceId reads it.
	 */
	private static Context mAppContext = null;


	// Private attibutes
	// -----------------
	private SyncNowDetectorListener mListener      = null;
	private String                  mAwmTechno     = "";
	/**
	 * Identity handed to the native code with each audio buffer, so that several instances can be
	 * told apart.
	 */
	private int                     mJavaInstanceId= hashCode();


	private static final String DEFAULT_DEVICE_ID = "";
	/**
	 * Returns ANDROID_ID, or the empty default when the lookup returns null or throws (for example
	 * when mAppContext is null).
	 */
	private String getDeviceId()
	{

		String	rtnValue =	DEFAULT_DEVICE_ID;

		try {
			rtnValue = Settings.Secure.getString(mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (rtnValue == null)
				rtnValue =	DEFAULT_DEVICE_ID;
		} catch(Exception e) {
			rtnValue =	DEFAULT_DEVICE_ID;
		}
		return rtnValue;
	}


	// Public methods
	// --------------
	//
	/**
	 * Create a new instance of SyncNowDetector with the given context.
	 * @param pContext The context of the source application.
	 * @param pWatermarkDetectorConfiguration The configuration parameters.
	 * @param pError An error if the instance creation or license validation fails.
	 * @return The created instance, null if an error occurred. Check the error status.
	 */
	public static Core createNew(Context pContext,
								 WatermarkDetectorConfiguration pWatermarkDetectorConfiguration,
								 StringBuilder pError)
	{
		// Stays null unless native creation succeeds, so every failure path returns null.
		Core sdkInstance = null;

		mAppContext = pContext;

		// Create the instance
		Core new_instance = new Core();

		// With a null pError, messages go to a local builder and the caller never sees them.
		if ( pError == null )
		{
			pError = new StringBuilder();
		}
		// The caller's builder is cleared first, so it holds only this call's messages.
		pError.setLength(0);

		if ( pWatermarkDetectorConfiguration == null )
		{
			pError.append("WatermarkDetectorConfiguration is null. Unable to create a SyncNowDetector instance.");
			// releaseNative runs on every failure path, including this one where no native
			// creation was attempted.
			new_instance.release(new_instance);
		}
		else
		{
			// This writes into the caller's configuration object before it reaches the native
			// code.
			pWatermarkDetectorConfiguration.algorithmParameters.deviceId= new_instance.getDeviceId();

			// Call the native methods to perform initiailization
			if (new_instance.createSyncNowDetectorJni(pWatermarkDetectorConfiguration) == false)
			{
				pError.append(new_instance.getLastCreationMessageJni());

				new_instance.release(new_instance);
			}
			else
			{
				// Register the listener
				new_instance.setListener(pWatermarkDetectorConfiguration.algorithmParameters.listener);

				pError.append(new_instance.getLastCreationMessageJni());

				// The success message is kept as the fallback awmTechnology for payloads whose
				// JSON leaves that field empty.
				new_instance.mAwmTechno= pError.toString();

				sdkInstance = new_instance;
			}
		}


		return sdkInstance;
	}


	/**
	 * Release the native part of the given instance.
	 * @return Always null.
	 */
	public SyncNowDetector release(SyncNowDetector pToRelease)
	{
		println("#{ Core.release "+ pToRelease);
		if (pToRelease != null)
		{
			Core toRelease= (Core) pToRelease;
			toRelease.releaseNative();
			// return Null after action is performed.
			pToRelease= null;
		}
		println("#} Core.release "+ pToRelease);
		return pToRelease;
	}

	static { new Init(); }

	/**
	 * Gates the output of println. println still returns the formatted text when this is false.
	 */
	static boolean VERBOSE = false;	// static: global trace lock for all Core instances, defined here.

	static String  TAG = "SyncNow/Core";

	/**
	 * Ends the whole process, including the host application.
	 */
	public static void exit(int rc) {
		System.exit(rc);
	}

	public static void exit() {			// exit with no return code = 0.
		exit(0);
	}

	/**
	 * A helper method to print debug messages. Use a prefix related to this
	 * class.
	 *
	 * @param pToLog The message to log.
	 */
	public String println(Object pToLog) {
		// A null message is logged as "<null>".
		String toLog= (pToLog != null ? pToLog.toString() : "<null>");
		toLog= TAG + " : " + toLog;
		// Log info to the test window
		if (VERBOSE) {
			System.out.println(toLog);
			if( mListener != null )
				mListener.onDebug(toLog);
		}
		return toLog;
	}

	/**
	 * Convert the JSONObject string given into a PayloadEvent.
	 *
	 * @param pCallbackValue
	 * @param pAwmTechno
	 * @return PayloadEvent
	 *
	 * @see SyncNowDetectorListener
	 */
	public static SyncNowDetectorListener.PayloadEvent convertPayloadJSONtoObject(String pCallbackValue, String pAwmTechno)
	{
		SyncNowDetectorListener.PayloadEvent convertedValue = new SyncNowDetectorListener.PayloadEvent();

		try
		{
			JSONObject json = new JSONObject(pCallbackValue);

			// payloadType is an ordinal: 0 identified, 1 not identified, 2 marked but not
			// identified. Any other value throws and is caught below.
			convertedValue.payloadType = SyncNowDetectorListener.PayloadType.values()[json.getInt("payloadType")];
			// The content id halves arrive as decimal strings and are parsed with Long.parseLong,
			// so "42" works but a non-decimal string fails.
			convertedValue.contentID.lsb = Long.parseLong(json.getString("contentIdLSB"));
			convertedValue.contentID.msb = Long.parseLong(json.getString("contentIdMSB"));
			convertedValue.contentID.value = json.getString("contentIdAsString");
			convertedValue.timeStamp = json.getDouble("timeStamp");
			convertedValue.confidence = (float) json.getDouble("confidence");
			convertedValue.referenceTime = json.getInt("referenceTime");
			convertedValue.offset = json.getInt("offset");

			String	jsonAwm= json.getString("awmTechnology");
			// An empty technology string falls back to the message saved at creation.
			if (jsonAwm.isEmpty() == true)
				convertedValue.awmTechnology = pAwmTechno;
			else
				convertedValue.awmTechnology = jsonAwm;

			convertedValue.timeCodeNtamMsb = json.getInt("timeCodeNtamMsb");
			convertedValue.timeCodeNtamLsb = json.getInt("timeCodeNtamLsb");
		}
		catch (JSONException e)
		{
			System.out.println("error: json: " + e);
			e.printStackTrace();
			convertedValue = null;
		}
		catch(Exception e)
		{
			System.out.println("error: generic Exception: " + e);
			e.printStackTrace();
			convertedValue = null;
		}

		return convertedValue;
	}

	/**
	 * Convert the JSONObject string given into a AlarmEvent.
	 * @param pAlarmValue The JSONObject containing the alarm data.
	 * @return AlarmEvent The AlarmEvent object containing the alarm data.
	 */
	public static SyncNowDetectorListener.AlarmEvent convertAlarmJSONtoObject(String pAlarmValue)
	{
		SyncNowDetectorListener.AlarmEvent convertedValue = new SyncNowDetectorListener.AlarmEvent();

		JSONObject json;
		try
		{
			json = new JSONObject(pAlarmValue);
		}
		catch(Exception e)
		{
			System.out.println("error: json: " + e);
			e.printStackTrace();
			return null;
		}
		do	{
			try
			{
				int value = json.getInt("type");
				// Negative types are skipped. An index of 3 or more throws and is caught, which
				// keeps the default.
				if( value >= 0 )
					convertedValue.type = SyncNowDetectorListener.AlarmEventType.values()[value];
			}
			catch (Exception e)
			{
				// Missing or invalid values keep the default members.
			}

			try
			{
				int rawCode= json.getInt("code");
				// Raw native codes are mapped here explicitly. -404, -401 and any unlisted code
				// all become ERROR_SDK_GENERAL.
				switch (rawCode)
				{
					case -406:
						convertedValue.code= SyncNowDetectorListener.AlarmEventCode.INFO_CONFIDENCE_VALUE;
						break;
					case -405:
						convertedValue.code= SyncNowDetectorListener.AlarmEventCode.ERROR_CONFIGURATION_PROCESS;
						break;
					case -403:
						convertedValue.code= SyncNowDetectorListener.AlarmEventCode.ERROR_DURING_PROCESS;
						break;
					case -402:
						convertedValue.code= SyncNowDetectorListener.AlarmEventCode.ERROR_INIT_PROCESS;
						break;
					case -400:
						convertedValue.code= SyncNowDetectorListener.AlarmEventCode.WARNING_FLUSH_QUEUE;
						break;
					default:
						// Any unknown code will report a failed SDK internal process.
						convertedValue.code= SyncNowDetectorListener.AlarmEventCode.ERROR_SDK_GENERAL;
						break;
				}
			}
			catch (Exception e)
			{
				// Missing or invalid values keep the default members.
			}

			try
			{
				convertedValue.message = json.getString("message");
			}
			catch (Exception e)
			{
				// Missing or invalid values keep the default members.
			}
		}
		while(false);

		return convertedValue;
	}

	/**
	 * Convert the JSONObject string given into a UtcAbsoluteDateAndTime.
	 * @param pDateAndTimeAsString
	 * @return The parsed date and time, null if the string is not valid JSON.
	 */
	private SyncNowDetector.UtcAbsoluteDateAndTime convertAbsoluteTimeToObject(String pDateAndTimeAsString)
	{
		SyncNowDetector.UtcAbsoluteDateAndTime convertedValue = new  SyncNowDetector.UtcAbsoluteDateAndTime();
		JSONObject json;

		do
		{
			try
			{
				json = new JSONObject(pDateAndTimeAsString);
			}
			catch (JSONException e)
			{
				Log.e("## Core::convertAbsoluteTimetoObject() ", "EXCEPT Msg=" + e.getMessage());
				e.printStackTrace();
				convertedValue = null;
				break;
			}

			try
			{
				convertedValue.year= json.getInt("year");
				convertedValue.month= json.getInt("month");
				convertedValue.day= json.getInt("day");
				convertedValue.hour= json.getInt("hour");
				convertedValue.minute = json.getInt("minute");
				convertedValue.second = json.getInt("second");
			}
			catch (Exception e)
			{
				Log.e("## Core::convertAbsoluteTimetoObject() ", "EXCEPT parsing keys Msg=" + e.getMessage());
				e.printStackTrace();
			}
		}
		while(false);

		return convertedValue;
	}


	// JNI callbacks
	// -------------
	public void onDebugJni(String pMessage)
	{
		onDebug(pMessage);
	}

	public void onAlarmJni(String pMessage)
	{
		// A null event reaches the listener when the alarm JSON cannot be parsed.
		AlarmEvent localAlarmEvent = convertAlarmJSONtoObject(pMessage);
		onAlarm(localAlarmEvent);
	}

	public void onPayloadJni(String pMessage)
	{
		// A null event reaches the listener when the payload cannot be parsed.
		PayloadEvent localPayloadEvent = convertPayloadJSONtoObject(pMessage, mAwmTechno);
		onPayload(localPayloadEvent);
	}


	// Interface methods
	// -----------------
	@Override
	public void onDebug(String pMessage)
	{
		if( mListener != null )
			mListener.onDebug(pMessage);
	}

	@Override
	public void onAlarm(AlarmEvent pAlarmEvent)
	{
		if( mListener != null )
			mListener.onAlarm(pAlarmEvent);
	}

	@Override
	public void onPayload(PayloadEvent pPayloadEvent)
	{
		if( mListener != null )
			mListener.onPayload(pPayloadEvent);
	}

	@Override
	public boolean pushAudioBuffer(byte[] pPcmData, int pSize)
	{
		// Passes this instance's id so the native side works on the matching detector.
		return pushAudioBufferJni(pPcmData, pSize, mJavaInstanceId);
	}

	// JNI Methods calls
	// -----------------
	public native String getVersion();
	public native boolean getWatermarkPresence();
	public native boolean resetHistoricDetection();
	public native String convertTimeStampToUtcStringFormat(double pTimeStamp);
	private native String translateIntoAbsoluteTimeStringFormat(double pTimeStamp);

	/**
	 * Push PCM data to the native detector.
	 * @param jPcmData
	 * @param iSize
	 * @param pInstanceId - For multi-instance support
	 * @return
	 */
	public native boolean pushAudioBufferJni(byte[] jPcmData, int iSize, int pInstanceId);


	/**
	 * Create the native detector with the given configuration. Returns true if the instance creation succeeded.
	 * @return
	 */
	public synchronized native boolean createSyncNowDetectorJni(WatermarkDetectorConfiguration pWatermarkDetectorConfiguration);

	/**
	 * Release will call a JNI clean-up native routine in its implementation.
	 */
	private synchronized native int releaseNative();

	public synchronized SyncNowDetectorListener getListener()
	{
		return mListener;
	}
	public synchronized void setListener(SyncNowDetectorListener listener)
	{
		mListener = listener;
	}

	/**
	 * Return the latest message of the native instance creation.
	 * @return
	 */
	public synchronized native String getLastCreationMessageJni();


	// Public methods
	// --------------
	// Convert timestamp to date and time
	@Override
	public SyncNowDetector.UtcAbsoluteDateAndTime translateIntoAbsoluteDateAndTime(double pTimeStamp)
	{
		SyncNowDetector.UtcAbsoluteDateAndTime utcAbsoluteDateAndTime= null;
		// The native side returns the date as JSON text. A null result yields null here without
		// parsing.
		String gmtTime= translateIntoAbsoluteTimeStringFormat(pTimeStamp);

		if( gmtTime != null )
		{
			utcAbsoluteDateAndTime = convertAbsoluteTimeToObject(gmtTime);
		}

		return utcAbsoluteDateAndTime;
	}

	@Override
	public boolean setCurrentMotion(SyncNowDetector.MotionType pCurrentMotion)
	{
		// The enum ordinal is sent, so MOTION_AUTOMATIC is 0 through MOTION_NORMAL as 3.
		return setCurrentMotionJni(pCurrentMotion.ordinal());
	}

	public native boolean setCurrentMotionJni(int pCurrentMotion);
}
