/*
 * Stand-in for libguahao-jni.so, the native request signer behind
 * com.talvetor.guahao.Security.Security (private natives _init, _sign, _release).
 *
 * _init(Context, String apiKey) opens a signing slot keyed by the api key and the app's package name
 * and returns its handle (1..MAX_SLOTS); an empty or null key, or no free slot, gives 0.
 * _sign(int handle, String input) returns HMAC-SHA256(slot key, input) as 64 lower-case hex digits,
 * or null for an unknown handle or a null input.
 * _release(int handle) wipes and frees the slot.
 *
 * Self-contained: SHA-256 (FIPS 180-4) and HMAC (RFC 2104) are written out below.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* ---------------- SHA-256 ---------------- */

typedef struct {
	uint32_t state[8];
	uint64_t length;        /* bytes hashed so far */
	unsigned char block[64];
	size_t used;            /* bytes waiting in block */
} sha256_ctx;

static const uint32_t K256[64] = {
	0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
	0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
	0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
	0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
	0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
	0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
	0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
	0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROTR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_compress(uint32_t state[8], const unsigned char *p)
{
	uint32_t w[64];
	uint32_t a, b, c, d, e, f, g, h;
	int i;

	for (i = 0; i < 16; i++) {
		w[i] = ((uint32_t) p[4 * i] << 24) | ((uint32_t) p[4 * i + 1] << 16)
				| ((uint32_t) p[4 * i + 2] << 8) | (uint32_t) p[4 * i + 3];
	}
	for (i = 16; i < 64; i++) {
		uint32_t s0 = ROTR(w[i - 15], 7) ^ ROTR(w[i - 15], 18) ^ (w[i - 15] >> 3);
		uint32_t s1 = ROTR(w[i - 2], 17) ^ ROTR(w[i - 2], 19) ^ (w[i - 2] >> 10);
		w[i] = w[i - 16] + s0 + w[i - 7] + s1;
	}

	a = state[0]; b = state[1]; c = state[2]; d = state[3];
	e = state[4]; f = state[5]; g = state[6]; h = state[7];
	for (i = 0; i < 64; i++) {
		uint32_t S1 = ROTR(e, 6) ^ ROTR(e, 11) ^ ROTR(e, 25);
		uint32_t ch = (e & f) ^ (~e & g);
		uint32_t t1 = h + S1 + ch + K256[i] + w[i];
		uint32_t S0 = ROTR(a, 2) ^ ROTR(a, 13) ^ ROTR(a, 22);
		uint32_t maj = (a & b) ^ (a & c) ^ (b & c);
		uint32_t t2 = S0 + maj;
		h = g; g = f; f = e; e = d + t1;
		d = c; c = b; b = a; a = t1 + t2;
	}
	state[0] += a; state[1] += b; state[2] += c; state[3] += d;
	state[4] += e; state[5] += f; state[6] += g; state[7] += h;
}

static void sha256_init(sha256_ctx *ctx)
{
	static const uint32_t H0[8] = {
		0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
		0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
	};
	memcpy(ctx->state, H0, sizeof(H0));
	ctx->length = 0;
	ctx->used = 0;
}

static void sha256_update(sha256_ctx *ctx, const unsigned char *data, size_t len)
{
	ctx->length += len;
	while (len > 0) {
		size_t take = 64 - ctx->used;
		if (take > len) {
			take = len;
		}
		memcpy(ctx->block + ctx->used, data, take);
		ctx->used += take;
		data += take;
		len -= take;
		if (ctx->used == 64) {
			sha256_compress(ctx->state, ctx->block);
			ctx->used = 0;
		}
	}
}

static void sha256_final(sha256_ctx *ctx, unsigned char out[32])
{
	uint64_t bits = ctx->length * 8;
	unsigned char pad = 0x80;
	unsigned char zero = 0;
	unsigned char lenbuf[8];
	int i;

	sha256_update(ctx, &pad, 1);
	while (ctx->used != 56) {
		sha256_update(ctx, &zero, 1);
	}
	for (i = 0; i < 8; i++) {
		lenbuf[i] = (unsigned char) (bits >> (56 - 8 * i));
	}
	sha256_update(ctx, lenbuf, 8);
	for (i = 0; i < 8; i++) {
		out[4 * i] = (unsigned char) (ctx->state[i] >> 24);
		out[4 * i + 1] = (unsigned char) (ctx->state[i] >> 16);
		out[4 * i + 2] = (unsigned char) (ctx->state[i] >> 8);
		out[4 * i + 3] = (unsigned char) ctx->state[i];
	}
}

/* ---------------- HMAC-SHA256 ---------------- */

static void hmac_sha256(const unsigned char key[64], const unsigned char *msg, size_t len,
		unsigned char out[32])
{
	unsigned char pad[64];
	unsigned char inner[32];
	sha256_ctx ctx;
	int i;

	for (i = 0; i < 64; i++) {
		pad[i] = key[i] ^ 0x36;
	}
	sha256_init(&ctx);
	sha256_update(&ctx, pad, 64);
	sha256_update(&ctx, msg, len);
	sha256_final(&ctx, inner);

	for (i = 0; i < 64; i++) {
		pad[i] = key[i] ^ 0x5c;
	}
	sha256_init(&ctx);
	sha256_update(&ctx, pad, 64);
	sha256_update(&ctx, inner, 32);
	sha256_final(&ctx, out);
}

/* ---------------- signing slots ---------------- */

#define MAX_SLOTS 16

typedef struct {
	int used;
	unsigned char key[64];  /* HMAC block key: the key material, or its SHA-256 when longer than 64 */
} sign_slot;

static sign_slot g_slots[MAX_SLOTS];
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

/* Builds the HMAC block key from "apiKey" or "apiKey:packageName". */
static void derive_key(const char *api_key, const char *pkg, unsigned char key[64])
{
	size_t klen = strlen(api_key);
	size_t plen = pkg ? strlen(pkg) : 0;
	size_t total = klen + (plen ? plen + 1 : 0);
	unsigned char *material = (unsigned char *) malloc(total ? total : 1);

	memset(key, 0, 64);
	if (material == NULL) {
		return;
	}
	memcpy(material, api_key, klen);
	if (plen) {
		material[klen] = ':';
		memcpy(material + klen + 1, pkg, plen);
	}
	if (total > 64) {
		sha256_ctx ctx;
		sha256_init(&ctx);
		sha256_update(&ctx, material, total);
		sha256_final(&ctx, key);
	} else {
		memcpy(key, material, total);
	}
	memset(material, 0, total);
	free(material);
}

/* Context.getPackageName() as a malloc'd UTF-8 string, or NULL. Clears any Java exception. */
static char *package_name(JNIEnv *env, jobject context)
{
	jclass cls;
	jmethodID mid;
	jstring jname;
	const char *utf;
	char *copy = NULL;

	if (context == NULL) {
		return NULL;
	}
	cls = (*env)->GetObjectClass(env, context);
	mid = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
	if (mid == NULL) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jname = (jstring) (*env)->CallObjectMethod(env, context, mid);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	if (jname == NULL) {
		return NULL;
	}
	utf = (*env)->GetStringUTFChars(env, jname, NULL);
	if (utf != NULL) {
		copy = strdup(utf);
		(*env)->ReleaseStringUTFChars(env, jname, utf);
	}
	return copy;
}

JNIEXPORT jint JNICALL Java_com_talvetor_guahao_Security_Security__1init(JNIEnv *env, jobject thiz,
		jobject context, jstring apiKey)
{
	const char *key;
	char *pkg;
	jint handle = 0;
	int i;

	(void) thiz;
	if (apiKey == NULL) {
		return 0;
	}
	key = (*env)->GetStringUTFChars(env, apiKey, NULL);
	if (key == NULL) {
		return 0;
	}
	if (key[0] == '\0') {
		(*env)->ReleaseStringUTFChars(env, apiKey, key);
		return 0;
	}
	pkg = package_name(env, context);

	pthread_mutex_lock(&g_lock);
	for (i = 0; i < MAX_SLOTS; i++) {
		if (!g_slots[i].used) {
			g_slots[i].used = 1;
			derive_key(key, pkg, g_slots[i].key);
			handle = i + 1;
			break;
		}
	}
	pthread_mutex_unlock(&g_lock);

	free(pkg);
	(*env)->ReleaseStringUTFChars(env, apiKey, key);
	return handle;
}

JNIEXPORT void JNICALL Java_com_talvetor_guahao_Security_Security__1release(JNIEnv *env, jobject thiz,
		jint handle)
{
	(void) env;
	(void) thiz;
	if (handle < 1 || handle > MAX_SLOTS) {
		return;
	}
	pthread_mutex_lock(&g_lock);
	memset(g_slots[handle - 1].key, 0, sizeof(g_slots[handle - 1].key));
	g_slots[handle - 1].used = 0;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jstring JNICALL Java_com_talvetor_guahao_Security_Security__1sign(JNIEnv *env, jobject thiz,
		jint handle, jstring input)
{
	static const char HEX[] = "0123456789abcdef";
	unsigned char key[64];
	unsigned char mac[32];
	char hex[65];
	const char *msg;
	int valid = 0;
	int i;

	(void) thiz;
	if (input == NULL || handle < 1 || handle > MAX_SLOTS) {
		return NULL;
	}
	pthread_mutex_lock(&g_lock);
	if (g_slots[handle - 1].used) {
		memcpy(key, g_slots[handle - 1].key, sizeof(key));
		valid = 1;
	}
	pthread_mutex_unlock(&g_lock);
	if (!valid) {
		return NULL;
	}

	msg = (*env)->GetStringUTFChars(env, input, NULL);
	if (msg == NULL) {
		return NULL;
	}
	hmac_sha256(key, (const unsigned char *) msg, strlen(msg), mac);
	(*env)->ReleaseStringUTFChars(env, input, msg);
	memset(key, 0, sizeof(key));

	for (i = 0; i < 32; i++) {
		hex[2 * i] = HEX[mac[i] >> 4];
		hex[2 * i + 1] = HEX[mac[i] & 0x0f];
	}
	hex[64] = '\0';
	return (*env)->NewStringUTF(env, hex);
}
