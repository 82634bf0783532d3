/*
 * Stand-in for libmych_mp3.so, the MP3 decoder (after LAME's) behind AudioPlayer's
 * initLameDecode, decodeSample2 and deinitLameDecode. Like LAME's decoder it takes the stream in
 * any chunks; the decoding is done by libavcodec. Only the natives that the app calls.
 */
#include "com_ralveria_cloudgameclient_decoder_AudioPlayer.h"
#include "audiodec.h"

static AudioDec dec;	/* one AudioPlayer plays at a time */

JNIEXPORT jint JNICALL Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_initLameDecode
		(JNIEnv *env, jobject thiz)
{
	return audiodec_open(&dec, AV_CODEC_ID_MP3, 1, 0, 0);
}

JNIEXPORT void JNICALL Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_deinitLameDecode
		(JNIEnv *env, jobject thiz)
{
	audiodec_close(&dec);
}

JNIEXPORT jint JNICALL Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_decodeSample2
		(JNIEnv *env, jobject thiz, jobject mp3, jint offset, jint size, jobject pcm, jint pcm_maxsize)
{
	return audiodec_decode(env, &dec, mp3, offset, size, pcm, pcm_maxsize);
}
