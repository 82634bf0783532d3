/*
 * Stand-in for libmych_faad.so, the AAC decoder (after FAAD's) behind AudioPlayer's
 * initFaadDecode, decodeAacSample and deinitFaadDecode: one AAC frame per call, ADTS or raw
 * (raw frames take the sample rate and channels given at init); the decoding is done by
 * libavcodec. Only the natives that the app calls.
 */
#include "com_ralveria_cloudgameclient_decoder_AudioPlayer.h"
#include "audiodec.h"

static AudioDec dec;	/* one AudioPlayer plays at a time */

JNIEXPORT jint JNICALL Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_initFaadDecode
		(JNIEnv *env, jobject thiz, jint sampleRate, jint channels)
{
	return audiodec_open(&dec, AV_CODEC_ID_AAC, 0, sampleRate, channels);
}

JNIEXPORT void JNICALL Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_deinitFaadDecode
		(JNIEnv *env, jobject thiz)
{
	audiodec_close(&dec);
}

JNIEXPORT jint JNICALL Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_decodeAacSample
		(JNIEnv *env, jobject thiz, jobject aac, jint offset, jint size, jobject pcm, jint pcm_maxsize)
{
	return audiodec_decode(env, &dec, aac, offset, size, pcm, pcm_maxsize);
}
