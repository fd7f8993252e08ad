/*
 * Creates detectors through Core.createNew, which fills the error builder and returns null on
 * failure, and frees them through Core.release; destroy casts to Core, so passing any other
 * SyncNowDetector throws ClassCastException.
 */
package com.pelvivex.syncnow;

import android.content.Context;

public class SyncNowDetectorFactory
{

	public static SyncNowDetector createSyncNowDetector(Context pContext,
														SyncNowDetector.WatermarkDetectorConfiguration pWatermarkDetectorConfiguration,
														StringBuilder pErrorDescription)
	{
		SyncNowDetector syncNowDetector	= null;

		// With a null context, null is returned and pErrorDescription is left as it was.
		if (pContext != null)
			syncNowDetector = Core.createNew(pContext, pWatermarkDetectorConfiguration, pErrorDescription);

		return syncNowDetector;
	}

	/**
	 * Destroy correctly the instance.
	 * @param pSyncNowDetector
	 */
	public static void destroy(SyncNowDetector pSyncNowDetector)
	{
		// Release the SyncNow instance

		if( pSyncNowDetector != null )
			((Core) pSyncNowDetector).release(pSyncNowDetector);
	}
}
