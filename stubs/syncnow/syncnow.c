/*
 * Stand-in for the SyncNow watermark detector's native library (a vendor binary that can't be had).
 * It implements the native methods of com.pelvivex.syncnow.Core: creation checks the configuration
 * and always runs in the default mode ("AWM_DEFAULT_DETECTOR"), as no licence is accepted; audio
 * buffers are checked and accepted, but nothing is ever detected, so it never calls back.
 * Built by Maven with gcc into target/native/libsyncnow.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define DEFAULT_MODE_MESSAGE "AWM_DEFAULT_DETECTOR"
#define MOTION_TYPES 4

typedef struct detector {
    jint instance_id;
    jint sample_rate;
    jint bits_per_channel;
    jint channels;
    struct detector *next;
} detector;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static detector *detectors = NULL;
static char last_creation_message[128] = "";

static jint instance_id(JNIEnv *env, jobject core) {
    jclass cls = (*env)->GetObjectClass(env, core);
    return (*env)->GetIntField(env, core, (*env)->GetFieldID(env, cls, "mJavaInstanceId", "I"));
}

static jobject object_field(JNIEnv *env, jobject object, const char *name, const char *type) {
    jclass cls = (*env)->GetObjectClass(env, object);
    return (*env)->GetObjectField(env, object, (*env)->GetFieldID(env, cls, name, type));
}

static jint int_field(JNIEnv *env, jobject object, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, object);
    return (*env)->GetIntField(env, object, (*env)->GetFieldID(env, cls, name, "I"));
}

/* Must be called with the lock held. */
static detector **find(jint id) {
    detector **entry = &detectors;
    while (*entry != NULL && (*entry)->instance_id != id)
        entry = &(*entry)->next;
    return entry;
}

JNIEXPORT jboolean JNICALL Java_com_pelvivex_syncnow_Core_createSyncNowDetectorJni(
        JNIEnv *env, jobject core, jobject configuration) {
    jobject audio = object_field(env, configuration, "audioParameters",
                                 "Lcom/pelvivex/syncnow/SyncNowDetector$AudioParameters;");
    jobject algorithm = object_field(env, configuration, "algorithmParameters",
                                     "Lcom/pelvivex/syncnow/SyncNowDetector$WatermarkAlgorithmParameters;");
    jboolean created = JNI_FALSE;

    pthread_mutex_lock(&lock);
    if (audio == NULL || algorithm == NULL) {
        strcpy(last_creation_message, "Audio or algorithm parameters are missing.");
    } else {
        jint sample_rate = int_field(env, audio, "sampleRate");
        jint bits = int_field(env, audio, "numBitsPerChannel");
        jint channels = int_field(env, audio, "numChannels");
        jint mode = int_field(env, algorithm, "mode");
        if (sample_rate <= 0 || channels <= 0 || (bits != 8 && bits != 16 && bits != 32)) {
            strcpy(last_creation_message, "Unsupported audio format.");
        } else if (mode != 1 && mode != 2) {
            strcpy(last_creation_message, "Unsupported detection mode.");
        } else {
            jint id = instance_id(env, core);
            detector **entry = find(id);
            if (*entry == NULL) {
                *entry = calloc(1, sizeof(detector));
            }
            if (*entry == NULL) {
                strcpy(last_creation_message, "Out of memory.");
            } else {
                (*entry)->instance_id = id;
                (*entry)->sample_rate = sample_rate;
                (*entry)->bits_per_channel = bits;
                (*entry)->channels = channels;
                strcpy(last_creation_message, DEFAULT_MODE_MESSAGE);
                created = JNI_TRUE;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    return created;
}

JNIEXPORT jstring JNICALL Java_com_pelvivex_syncnow_Core_getLastCreationMessageJni(JNIEnv *env, jobject core) {
    char message[sizeof(last_creation_message)];
    pthread_mutex_lock(&lock);
    strcpy(message, last_creation_message);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, message);
}

JNIEXPORT jint JNICALL Java_com_pelvivex_syncnow_Core_releaseNative(JNIEnv *env, jobject core) {
    jint id = instance_id(env, core);
    pthread_mutex_lock(&lock);
    detector **entry = find(id);
    if (*entry != NULL) {
        detector *released = *entry;
        *entry = released->next;
        free(released);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Accepts a buffer of whole samples whose size fits the array, for a created detector. */
JNIEXPORT jboolean JNICALL Java_com_pelvivex_syncnow_Core_pushAudioBufferJni(
        JNIEnv *env, jobject core, jbyteArray pcm, jint size, jint id) {
    jboolean accepted = JNI_FALSE;
    if (pcm == NULL || size <= 0 || size > (*env)->GetArrayLength(env, pcm))
        return JNI_FALSE;
    pthread_mutex_lock(&lock);
    detector *entry = *find(id);
    if (entry != NULL) {
        jint frame = entry->channels * entry->bits_per_channel / 8;
        accepted = (size % frame == 0) ? JNI_TRUE : JNI_FALSE;
    }
    pthread_mutex_unlock(&lock);
    return accepted;
}

JNIEXPORT jboolean JNICALL Java_com_pelvivex_syncnow_Core_setCurrentMotionJni(JNIEnv *env, jobject core, jint motion) {
    return (motion >= 0 && motion < MOTION_TYPES) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_pelvivex_syncnow_Core_getVersion(JNIEnv *env, jobject core) {
    return (*env)->NewStringUTF(env, "0.0.0 (stand-in)");
}

JNIEXPORT jboolean JNICALL Java_com_pelvivex_syncnow_Core_getWatermarkPresence(JNIEnv *env, jobject core) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelvivex_syncnow_Core_resetHistoricDetection(JNIEnv *env, jobject core) {
    return JNI_TRUE;
}

/*
 * The timestamp (seconds since the epoch) as UTC text; format takes year, month, day, hour,
 * minute and second, in that order.
 */
static jstring format_utc(JNIEnv *env, jdouble timestamp, const char *format) {
    time_t seconds = (time_t) timestamp;
    struct tm utc;
    char text[160];
    if (gmtime_r(&seconds, &utc) == NULL)
        return NULL;
    snprintf(text, sizeof(text), format, utc.tm_year + 1900, utc.tm_mon + 1, utc.tm_mday,
             utc.tm_hour, utc.tm_min, utc.tm_sec);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_pelvivex_syncnow_Core_convertTimeStampToUtcStringFormat(
        JNIEnv *env, jobject core, jdouble timestamp) {
    return format_utc(env, timestamp, "%04d-%02d-%02d %02d:%02d:%02d");
}

JNIEXPORT jstring JNICALL Java_com_pelvivex_syncnow_Core_translateIntoAbsoluteTimeStringFormat(
        JNIEnv *env, jobject core, jdouble timestamp) {
    return format_utc(env, timestamp,
                      "{\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}");
}
