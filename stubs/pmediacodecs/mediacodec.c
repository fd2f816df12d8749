/* Stand-in for the native library pmediacodecs (com.valnonix.serv.utils.mediacodec): G.729A decoding
 * on Debian's libbcg729 and G.711 A-law encoding. Only the methods the program calls are exported. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <bcg729/decoder.h>

#define G729_FRAME_BYTES 10
#define G729_FRAME_SAMPLES 80

static bcg729DecoderChannelContextStruct *decoder;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL Java_com_valnonix_serv_utils_mediacodec_g729aPCInitDecoder(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    if (decoder != NULL) {
        closeBcg729DecoderChannel(decoder);
    }
    decoder = initBcg729DecoderChannel();
    pthread_mutex_unlock(&lock);
}

/* Decodes the whole 10-byte frames among the first length bytes; 80 samples per frame. */
JNIEXPORT jshortArray JNICALL Java_com_valnonix_serv_utils_mediacodec_g729adecoder(JNIEnv *env, jobject self,
        jbyteArray g729a, jint length)
{
    jsize available = (*env)->GetArrayLength(env, g729a);
    if (length > available) {
        length = available;
    }
    int frames = length > 0 ? length / G729_FRAME_BYTES : 0;
    jshortArray result = (*env)->NewShortArray(env, frames * G729_FRAME_SAMPLES);
    if (result == NULL || frames == 0) {
        return result;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, g729a, NULL);
    int16_t *pcm = malloc(sizeof(int16_t) * frames * G729_FRAME_SAMPLES);
    pthread_mutex_lock(&lock);
    if (decoder == NULL) {
        decoder = initBcg729DecoderChannel();
    }
    for (int i = 0; i < frames; i++) {
        bcg729Decoder(decoder, (const uint8_t *) in + i * G729_FRAME_BYTES, G729_FRAME_BYTES, 0, 0, 0,
                pcm + i * G729_FRAME_SAMPLES);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, g729a, in, JNI_ABORT);
    (*env)->SetShortArrayRegion(env, result, 0, frames * G729_FRAME_SAMPLES, pcm);
    free(pcm);
    return result;
}

static uint8_t linear_to_alaw(int16_t sample)
{
    static const int seg_end[8] = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
    int pcm = sample >> 3;
    int mask;
    if (pcm >= 0) {
        mask = 0xD5;
    } else {
        mask = 0x55;
        pcm = -pcm - 1;
    }
    int seg = 0;
    while (seg < 8 && pcm > seg_end[seg]) {
        seg++;
    }
    if (seg >= 8) {
        return (uint8_t) (0x7F ^ mask);
    }
    int aval = seg << 4;
    aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
    return (uint8_t) (aval ^ mask);
}

JNIEXPORT jbyteArray JNICALL Java_com_valnonix_serv_utils_mediacodec_g711alawencoder(JNIEnv *env, jobject self,
        jshortArray pcm)
{
    jsize n = (*env)->GetArrayLength(env, pcm);
    jbyteArray result = (*env)->NewByteArray(env, n);
    if (result == NULL || n == 0) {
        return result;
    }
    jshort *in = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *out = malloc(n);
    for (jsize i = 0; i < n; i++) {
        out[i] = (jbyte) linear_to_alaw(in[i]);
    }
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    (*env)->SetByteArrayRegion(env, result, 0, n, out);
    free(out);
    return result;
}
