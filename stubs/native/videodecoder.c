/*
 * Stand-in for libvideodecoder.so, the native H.264 decoder behind com.calmetia.media.H264Decoder.
 * Each access unit (Annex B) is decoded for real by libavcodec's h264 decoder; showing the picture
 * on the view's Surface is a stand-in that keeps the Surface and counts the pictures shown. State
 * lives in the object's nativeContext_. Only the natives that the app calls.
 */
#include <stdint.h>
#include <stdlib.h>
#include <libavcodec/avcodec.h>
#include "com_calmetia_media_H264Decoder.h"

typedef struct {
	AVCodecContext *ctx;
	AVPacket *pkt;
	AVFrame *frame;
	int frameReady;		/* the last access unit gave a picture */
	jobject surface;	/* global reference to mSurface, or NULL */
	long shown;
} Decoder;

static jfieldID contextField(JNIEnv *env, jobject thiz)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "nativeContext_", "J");
}

static Decoder *getDecoder(JNIEnv *env, jobject thiz)
{
	return (Decoder *)(intptr_t)(*env)->GetLongField(env, thiz, contextField(env, thiz));
}

JNIEXPORT void JNICALL Java_com_calmetia_media_H264Decoder_nativeDestroy(JNIEnv *env, jobject thiz)
{
	Decoder *d = getDecoder(env, thiz);

	if (!d)
		return;
	avcodec_free_context(&d->ctx);
	av_packet_free(&d->pkt);
	av_frame_free(&d->frame);
	if (d->surface)
		(*env)->DeleteGlobalRef(env, d->surface);
	free(d);
	(*env)->SetLongField(env, thiz, contextField(env, thiz), 0);
}

/* colorSpace names the output format of the picture; the stand-in keeps libavcodec's YUV. */
JNIEXPORT void JNICALL Java_com_calmetia_media_H264Decoder_nativeInit(JNIEnv *env, jobject thiz, jint colorSpace)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	Decoder *d = calloc(1, sizeof(Decoder));

	Java_com_calmetia_media_H264Decoder_nativeDestroy(env, thiz);
	(*env)->SetLongField(env, thiz, contextField(env, thiz), (jlong)(intptr_t)d);
	d->ctx = avcodec_alloc_context3(codec);
	d->pkt = av_packet_alloc();
	d->frame = av_frame_alloc();
	d->ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;	/* a picture out for every access unit */
	if (avcodec_open2(d->ctx, codec, NULL) < 0)
		Java_com_calmetia_media_H264Decoder_nativeDestroy(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_calmetia_media_H264Decoder_nativeSetView(JNIEnv *env, jobject thiz)
{
	Decoder *d = getDecoder(env, thiz);
	jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mSurface",
			"Landroid/view/Surface;");
	jobject surface = (*env)->GetObjectField(env, thiz, field);

	if (!d)
		return -1;
	if (d->surface)
		(*env)->DeleteGlobalRef(env, d->surface);
	d->surface = surface ? (*env)->NewGlobalRef(env, surface) : NULL;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_calmetia_media_H264Decoder_consumeNalUnitsFromDirectBuffer
		(JNIEnv *env, jobject thiz, jobject inBuf, jint bufSize, jlong timeStamp)
{
	Decoder *d = getDecoder(env, thiz);
	uint8_t *data = (*env)->GetDirectBufferAddress(env, inBuf);
	int ret;

	if (!d || !data)
		return -1;
	d->frameReady = 0;
	d->pkt->data = data;
	d->pkt->size = bufSize;
	d->pkt->pts = timeStamp;
	ret = avcodec_send_packet(d->ctx, d->pkt);
	if (ret < 0)
		return ret;
	while (avcodec_receive_frame(d->ctx, d->frame) == 0)
		d->frameReady = 1;
	return bufSize;
}

JNIEXPORT jboolean JNICALL Java_com_calmetia_media_H264Decoder_isFrameReady(JNIEnv *env, jobject thiz)
{
	Decoder *d = getDecoder(env, thiz);

	return d && d->frameReady;
}

JNIEXPORT void JNICALL Java_com_calmetia_media_H264Decoder_nativeViewUpdate(JNIEnv *env, jobject thiz)
{
	Decoder *d = getDecoder(env, thiz);

	if (d && d->frameReady)
		d->shown++;
}
