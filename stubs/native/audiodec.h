/*
 * Shared by the stand-ins mych_mp3.c and mych_faad.c (not a stand-in itself): one libavcodec
 * audio decoder whose output is written as interleaved 16-bit stereo, what AudioPlayer's
 * AudioTrack (ENCODING_PCM_16BIT, CHANNEL_OUT_STEREO) plays. Mono is copied to both channels.
 */
#include <jni.h>
#include <libavcodec/avcodec.h>

typedef struct {
	AVCodecContext *ctx;
	AVCodecParserContext *parser;	/* splits a byte stream into frames, or NULL */
	AVPacket *pkt;
	AVFrame *frame;
} AudioDec;

static void audiodec_close(AudioDec *d)
{
	av_parser_close(d->parser);
	d->parser = NULL;
	avcodec_free_context(&d->ctx);
	av_packet_free(&d->pkt);
	av_frame_free(&d->frame);
}

/* rate and channels configure a decoder whose frames carry no header; 0 leaves them to the stream */
static int audiodec_open(AudioDec *d, enum AVCodecID id, int parse, int rate, int channels)
{
	const AVCodec *codec = avcodec_find_decoder(id);

	audiodec_close(d);
	d->ctx = avcodec_alloc_context3(codec);
	d->pkt = av_packet_alloc();
	d->frame = av_frame_alloc();
	if (parse)
		d->parser = av_parser_init(id);
	if (!d->ctx || !d->pkt || !d->frame || (parse && !d->parser)) {
		audiodec_close(d);
		return -1;
	}
	d->ctx->sample_rate = rate;
	if (channels > 0)
		av_channel_layout_default(&d->ctx->ch_layout, channels);
	if (avcodec_open2(d->ctx, codec, NULL) < 0) {
		audiodec_close(d);
		return -1;
	}
	return 0;
}

/* Decodes one packet into out (room for max samples); returns the number of samples written. */
static int audiodec_packet(AudioDec *d, uint8_t *data, int size, int16_t *out, int max)
{
	int written = 0;

	d->pkt->data = data;
	d->pkt->size = size;
	if (avcodec_send_packet(d->ctx, d->pkt) < 0)
		return 0;	/* a damaged frame is skipped */
	while (avcodec_receive_frame(d->ctx, d->frame) == 0) {
		/* mp3float and aac give float samples, planar or packed */
		AVFrame *f = d->frame;
		int planar = av_sample_fmt_is_planar(f->format);
		int nch = f->ch_layout.nb_channels;
		int i, c;

		for (i = 0; i < f->nb_samples && written + 2 <= max; i++) {
			for (c = 0; c < 2; c++) {
				int src = c < nch ? c : nch - 1;
				float v = planar ? ((float *)f->extended_data[src])[i]
						: ((float *)f->data[0])[i * nch + src];
				v *= 32768.0f;
				out[written++] = v > 32767.0f ? 32767 : v < -32768.0f ? -32768 : (int16_t)v;
			}
		}
	}
	return written;
}

/* The JNI shape of decodeSample2 and decodeAacSample: direct buffers in and out; returns PCM bytes. */
static jint audiodec_decode(JNIEnv *env, AudioDec *d, jobject in, jint offset, jint size,
		jobject pcm, jint pcm_maxsize)
{
	uint8_t *data = (*env)->GetDirectBufferAddress(env, in);
	int16_t *out = (*env)->GetDirectBufferAddress(env, pcm);
	int max = pcm_maxsize / 2, written = 0;

	if (!d->ctx || !data || !out)
		return -1;
	data += offset;
	if (!d->parser)
		return 2 * audiodec_packet(d, data, size, out, max);
	while (size > 0) {
		uint8_t *frame;
		int frameSize;
		int used = av_parser_parse2(d->parser, d->ctx, &frame, &frameSize, data, size,
				AV_NOPTS_VALUE, AV_NOPTS_VALUE, 0);

		data += used;
		size -= used;
		if (frameSize > 0)
			written += audiodec_packet(d, frame, frameSize, out + written, max - written);
	}
	return 2 * written;
}
