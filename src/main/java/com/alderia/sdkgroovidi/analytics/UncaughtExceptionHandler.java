package com.alderia.sdkgroovidi.analytics;

/**
 * Handles uncaught crashes during the execution of the Analytics module.
 */
class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // getMessage() may be null, so the reason can be null. The crash is recorded first so the
        // session holds it before terminate() clears the instance.
        Analytics.onCrash(new AnalyticsCrash(e.getMessage()));
        Analytics.closeSession();
        Analytics.terminate();
    }
}
