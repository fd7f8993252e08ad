package com.pelvivex.syncnow;

/**
 * The interface for SyncNow SDK.
 *
 * Methods:
 * pushAudioBuffer
 * setCurrentMotion
 * getWatermarkPresence
 * resetHistoricDetection
 * translateIntoAbsoluteDateAndTime
 */
public interface SyncNowDetector
{
	/**
	 * Push current audio buffer to the processing unit.
	 *
	 * @param pPcmData The PCM audio data buffer.
	 * @param pSize The size of the audio data to be processed
	 * @return True on success and false on error (extra error codes and text through AlarmEvent)
	 */
	boolean pushAudioBuffer(byte[] pPcmData, int pSize);

	/**
	 * Set the current state of the motion sensor.
	 *
	 * @param pCurrentMotion The current state of the motion sensor.
	 * @return True on success and false on error (extra error codes and text through AlarmEvent)
	 */
	boolean setCurrentMotion(MotionType pCurrentMotion);


	/**
	 * Get the current version of the SyncNowDetector.
	 * @return The current version.
	 */
	String getVersion();
	/**
	 * Reset the detection history of the SyncNowDetector.
	 *
	 * @return True on success and false on error (extra error codes and text through AlarmEvent)
	 */
	boolean resetHistoricDetection();

	/**
	 * Get the absolute UTC time and date corresponding to the given timestamp.
	 */
	UtcAbsoluteDateAndTime translateIntoAbsoluteDateAndTime(double pTimeStamp);


	/**
	 * Get the status of the watermark presence information.
	 *
	 * @return True if the watermark is present, false otherwise.
	 */
	boolean getWatermarkPresence();

	//
	//
	enum MotionType
	{
		/**
		 * Declaration order sets the ordinals sent to the native code, so reordering these changes
		 * what it receives.
		 */
		MOTION_AUTOMATIC,
		MOTION_NO,
		MOTION_LOW,
		MOTION_NORMAL
	}
	
	//
	// UtcAbsoluteTime
	class UtcAbsoluteDateAndTime
	{
		public int year;
		public int month;
		public int day;
		public int hour;
		public int minute;
		public int second;
	};

	/**
	 * The constructor creates all three parameter groups, so none of them is null on a new
	 * configuration.
	 */
	class WatermarkDetectorConfiguration
	{
		public WatermarkDetectorConfiguration()
		{
			algorithmParameters	= new WatermarkAlgorithmParameters();
			audioParameters 	= new AudioParameters();
			extraParameters 	= new ExtraParameters();
		}
		
		public WatermarkAlgorithmParameters algorithmParameters;
		public AudioParameters audioParameters;
		public ExtraParameters extraParameters;
	}
	
	class WatermarkAlgorithmParameters
	{
		/**
		 * The default 2 equals MODE_LIVE.
		 */
		public int                   mode = 2;
		/**
		 * Registered on the detector only after native creation succeeds.
		 */
		public SyncNowDetectorListener listener;
		public String                license;
		public int                   numIdentifierBits = 8;
		public int                   numTimeStampBits = 16;
		
		/**
		 * Overwritten by Core.createNew with ANDROID_ID, or with an empty string if that is not
		 * available.
		 */
		public String  deviceId;
	}

	class AudioParameters
	{
		/**
		 * With these defaults, 16-bit stereo at 24000 Hz is 24000 × 2 channels × 2 bytes = 96000
		 * bytes per second of audio.
		 */
		public int sampleRate = 24000;
		public int numBitsPerChannel = 16;
		public int numChannels = 2;
		public int buffLength = -1;
	}
	
	class ExtraParameters
	{
		public String  recordFileName;
		public String  logFileName;
	}

	// Modes
	int MODE_FILE = 1;
	int MODE_LIVE = 2;
}
