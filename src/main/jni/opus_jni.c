/*
 * JNI library "Opus" for com.norvirix.fm.jni.Opus, over libopus.
 * Encoder: 16 kHz mono (OpusEncoder hands 160 samples, 10 ms, a frame).
 * Decoder: 48 kHz stereo (Player plays 48 kHz stereo; decode's length counts
 * the shorts of its out buffer, so 960 shorts are 480 samples a channel, and so does what it
 * returns).
 */
#include <jni.h>
#include <opus/opus.h>

#define ENCODER_RATE 16000
#define ENCODER_CHANNELS 1
#define DECODER_RATE 48000
#define DECODER_CHANNELS 2

static OpusEncoder *encoder;
static OpusDecoder *decoder;

JNIEXPORT jint JNICALL Java_com_norvirix_fm_jni_Opus_create(JNIEnv *env, jobject thiz)
{
    int error = OPUS_OK;
    if (encoder == NULL) {
        encoder = opus_encoder_create(ENCODER_RATE, ENCODER_CHANNELS, OPUS_APPLICATION_VOIP, &error);
        if (error != OPUS_OK)
            return error;
    }
    if (decoder == NULL)
        decoder = opus_decoder_create(DECODER_RATE, DECODER_CHANNELS, &error);
    return error;
}

JNIEXPORT jint JNICALL Java_com_norvirix_fm_jni_Opus_encode(JNIEnv *env, jobject thiz,
        jshortArray in, jbyteArray out, jint length)
{
    if (encoder == NULL)
        return OPUS_INVALID_STATE;
    jshort *pcm = (*env)->GetShortArrayElements(env, in, NULL);
    jbyte *data = (*env)->GetByteArrayElements(env, out, NULL);
    int written = opus_encode(encoder, pcm, length / ENCODER_CHANNELS,
            (unsigned char *) data, (*env)->GetArrayLength(env, out));
    (*env)->ReleaseShortArrayElements(env, in, pcm, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, data, 0);
    return written;
}

JNIEXPORT jint JNICALL Java_com_norvirix_fm_jni_Opus_decode(JNIEnv *env, jobject thiz,
        jbyteArray in, jshortArray out, jint length)
{
    if (decoder == NULL)
        return OPUS_INVALID_STATE;
    jbyte *data = (*env)->GetByteArrayElements(env, in, NULL);
    jshort *pcm = (*env)->GetShortArrayElements(env, out, NULL);
    int samples = opus_decode(decoder, (const unsigned char *) data, (*env)->GetArrayLength(env, in),
            pcm, length / DECODER_CHANNELS, 0);
    (*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, out, pcm, 0);
    return samples < 0 ? samples : samples * DECODER_CHANNELS;
}

JNIEXPORT void JNICALL Java_com_norvirix_fm_jni_Opus_close(JNIEnv *env, jobject thiz)
{
    opus_encoder_destroy(encoder);
    opus_decoder_destroy(decoder);
    encoder = NULL;
    decoder = NULL;
}

JNIEXPORT jstring JNICALL Java_com_norvirix_fm_jni_Opus_showInfo(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, opus_get_version_string());
}
