/*
 * Stand-in for libOvenPlayerCore, the native media engine that OvenMediaPlayer drives: a plain
 * replacement, not a rebuilt engine. It renders nothing and reads local files only: RIFF/WAVE
 * PCM (audio only) and YUV4MPEG2 4:2:0 (video only). Audio goes out through the Java
 * OvenAudioThread, events through OvenMediaPlayer's cb* methods. The licence check always refuses.
 * Built by the pom with gcc into target/native/libOvenPlayerCore.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define PLAYER(name) JNICALL Java_com_pelbedex_android_ovenmediaplayer_OvenMediaPlayer_##name

/* OvenCommandId */
enum { OPEN = 1, PLAY, PAUSE, STOP, SEEK, STREAMINFO, FINISH, SCREENMODE, SPEED, BGTASK = 11, TOPTASK,
	DURATION, CURRENTPOS, PLAYBACKSTATUS, MEDIATYPE, STREAMTYPE, BUFFERMAX, BUFFERSIZE, BUFFERPOS,
	GET_SPEED, VIDEO_WIDTH = 23, VIDEO_HEIGHT, SYSTEMLOG = 99, STATUS = 100 };
/* OvenPlaybackStatus, OvenMediaType, OvenScreenMode */
enum { ST_STOP = 0, ST_PREPARED = 2, ST_PLAY = 3, ST_PAUSE = 4, ST_PBCOMPLETE = 6 };
enum { MEDIA_UNKNOWN = 0, MEDIA_VIDONLY = 1, MEDIA_AUDONLY = 2 };
enum { SCREEN_NORMAL = 0, SCREEN_NOASPECTRATIO_FULL = 1, SCREEN_ASPECTRATIO_FULL = 2 };
/* events of OvenMediaPlayer's handler, and OvenErrorCode */
enum { EV_PREPARED = 100, EV_PREPARE_FAILED = 101, EV_SEEK = 105, EV_BUFFERING = 110, EV_COMPLETE = 200,
	EV_ERROR = 1000, EV_INIT = 10000, ERR_OPEN_FAILED = 1000, ERR_PREPARE_FAILED = 1001 };
/* what the setters keep, each as the line that tells it */
enum { K_SYSTEM, K_AGENT, K_CACHE, K_BANDWIDTH, K_METRICS, K_SURFACE, K_COUNT };

static JavaVM *gVm;
static pthread_mutex_t gLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t gWake = PTHREAD_COND_INITIALIZER;

static jobject gPlayer, gAudio, gSurface;
static char gUuid[128];
static char *gKept[K_COUNT];
static int gLogOff, gSpeed = 10, gScreenMode, gMetricsW, gMetricsH, gDimW, gDimH;

/* the source: the whole file; positions count sample frames (audio) or video frames */
static unsigned char *gData;
static long gSize, gUnits, gPos;
static int gMedia, gStatus, gBgPaused;
static long gDataOff;
static int gRate, gChannels, gBits, gBlock;
static int gWidth, gHeight, gFpsNum, gFpsDen;
static long *gFrameOff;

static pthread_t gThread;
static int gThreadOn, gQuit;

//------------------------------------------------------------------------------
// calls into Java
//------------------------------------------------------------------------------
static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig) {
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
	(*env)->DeleteLocalRef(env, cls);
	return id;
}

/* a void method of the kept player; callers hold gLock */
static void to_player(JNIEnv *env, const char *name, const char *sig, ...) {
	if (!gPlayer)
		return;
	va_list ap;
	va_start(ap, sig);
	(*env)->CallVoidMethodV(env, gPlayer, method(env, gPlayer, name, sig), ap);
	va_end(ap);
}

static void event(JNIEnv *env, int what, int arg) {
	to_player(env, "cbEvent", "(II)V", what, arg);
}

static void to_player_text(JNIEnv *env, const char *name, const char *text) {
	jstring str = (*env)->NewStringUTF(env, text);
	to_player(env, name, "(Ljava/lang/String;)V", str);
	(*env)->DeleteLocalRef(env, str);
}

/* an int method of the kept audio thread; called without gLock, as it reaches listeners */
static jint to_audio(JNIEnv *env, const char *name, const char *sig, ...) {
	if (!gAudio)
		return 0;
	va_list ap;
	va_start(ap, sig);
	jint r = (*env)->CallIntMethodV(env, gAudio, method(env, gAudio, name, sig), ap);
	va_end(ap);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	return r;
}

static char *utf(JNIEnv *env, jstring str) {
	if (!str)
		return NULL;
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
	return copy;
}

/* a core log line, told while a player is kept and the log is on */
static void core_log(JNIEnv *env, const char *line) {
	if (gPlayer && !gLogOff)
		to_player_text(env, "cbLog", line);
}

/* keeps what a setter got, as a line, and tells it */
static void keep(JNIEnv *env, int what, const char *fmt, ...) {
	char *line;
	va_list ap;
	va_start(ap, fmt);
	if (vasprintf(&line, fmt, ap) < 0)
		line = NULL;
	va_end(ap);
	pthread_mutex_lock(&gLock);
	free(gKept[what]);
	gKept[what] = line;
	if (line)
		core_log(env, line);
	pthread_mutex_unlock(&gLock);
}

//------------------------------------------------------------------------------
// the source
//------------------------------------------------------------------------------
static unsigned rd16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned long rd32(const unsigned char *p) { return rd16(p) | (unsigned long)rd16(p + 2) << 16; }

static long to_ms(long units) {
	if (gMedia == MEDIA_AUDONLY)
		return units * 1000 / gRate;
	if (gMedia == MEDIA_VIDONLY)
		return units * 1000 * gFpsDen / gFpsNum;
	return 0;
}

static long to_units(long ms) {
	long units = 0;
	if (gMedia == MEDIA_AUDONLY)
		units = ms * gRate / 1000;
	else if (gMedia == MEDIA_VIDONLY)
		units = ms * gFpsNum / (1000L * gFpsDen);
	return units < 0 ? 0 : units > gUnits ? gUnits : units;
}

/* the file offset of a position */
static long offset_of(long pos) {
	if (gMedia == MEDIA_AUDONLY)
		return gDataOff + pos * gBlock;
	return pos < gUnits ? gFrameOff[pos] : gSize;
}

static int parse_wav(void) {
	int pcm = 0;
	if (gSize < 12 || memcmp(gData, "RIFF", 4) || memcmp(gData + 8, "WAVE", 4))
		return 0;
	for (long off = 12; off + 8 <= gSize; ) {
		const unsigned char *body = gData + off + 8;
		long len = (long)rd32(gData + off + 4);
		if (!memcmp(gData + off, "fmt ", 4) && len >= 16 && off + 8 + 16 <= gSize) {
			pcm = rd16(body) == 1;
			gChannels = rd16(body + 2);
			gRate = (int)rd32(body + 4);
			gBits = rd16(body + 14);
		} else if (!memcmp(gData + off, "data", 4)) {
			if (!pcm || gRate <= 0 || (gChannels != 1 && gChannels != 2) || (gBits != 8 && gBits != 16))
				return 0;
			gBlock = gChannels * gBits / 8;
			gDataOff = off + 8;
			if (len > gSize - gDataOff || len < 0)
				len = gSize - gDataOff;
			gUnits = len / gBlock;
			gMedia = MEDIA_AUDONLY;
			return 1;
		}
		off += 8 + len + (len & 1);
	}
	return 0;
}

/* the header's tags: W, H and F size and pace the 4:2:0 frames, each X tag is told once */
static int parse_y4m(JNIEnv *env) {
	const unsigned char *end = gSize > 10 && !memcmp(gData, "YUV4MPEG2 ", 10) ? memchr(gData, '\n', gSize) : NULL;
	char *next;
	if (!end)
		return 0;
	gWidth = gHeight = gFpsNum = 0;
	gFpsDen = 1;
	for (const unsigned char *t = gData + 9; t < end; t++) {
		if (t[0] != ' ')
			continue;
		if (t[1] == 'W')
			gWidth = (int)strtol((const char *)t + 2, NULL, 10);
		else if (t[1] == 'H')
			gHeight = (int)strtol((const char *)t + 2, NULL, 10);
		else if (t[1] == 'F') {
			gFpsNum = (int)strtol((const char *)t + 2, &next, 10);
			if (*next == ':')
				gFpsDen = (int)strtol(next + 1, NULL, 10);
		}
	}
	if (gWidth <= 0 || gHeight <= 0 || gFpsNum <= 0 || gFpsDen <= 0)
		return 0;

	long frame = (long)gWidth * gHeight + 2L * ((gWidth + 1) / 2) * ((gHeight + 1) / 2), count = 0;
	for (long off = end + 1 - gData; off < gSize; count++) {
		const unsigned char *line = memchr(gData + off, '\n', gSize - off);
		if (gSize - off < 5 || memcmp(gData + off, "FRAME", 5) || !line || line + 1 - gData + frame > gSize)
			return 0;
		gFrameOff = realloc(gFrameOff, (count + 1) * sizeof *gFrameOff);
		gFrameOff[count] = off;
		off = line + 1 - gData + frame;
	}
	gUnits = count;
	gMedia = MEDIA_VIDONLY;

	for (const unsigned char *t = gData + 9; t < end; t++) {
		if (t[0] == ' ' && t[1] == 'X') {
			const unsigned char *e = t + 2;
			while (e < end && *e != ' ')
				e++;
			char *tag = strndup((const char *)t + 2, e - t - 2);
			to_player_text(env, "cbTimedMeta", tag);
			free(tag);
		}
	}
	return 1;
}

/* a video's surface dimension for the screen mode, within the display metrics once they are set */
static void report_dimension(JNIEnv *env) {
	if (gMedia != MEDIA_VIDONLY)
		return;
	gDimW = gWidth;
	gDimH = gHeight;
	if (gMetricsW > 0 && gMetricsH > 0) {
		if (gScreenMode == SCREEN_NOASPECTRATIO_FULL) {
			gDimW = gMetricsW;
			gDimH = gMetricsH;
		} else if (gScreenMode == SCREEN_ASPECTRATIO_FULL) {
			if ((long)gMetricsW * gHeight <= (long)gMetricsH * gWidth) {
				gDimW = gMetricsW;
				gDimH = (int)((long)gMetricsW * gHeight / gWidth);
			} else {
				gDimW = (int)((long)gMetricsH * gWidth / gHeight);
				gDimH = gMetricsH;
			}
		}
	}
	to_player(env, "cbChangeSurfaceDimension", "(II)V", gDimW, gDimH);
}

static void drop_source(void) {
	free(gData);
	free(gFrameOff);
	gData = NULL;
	gFrameOff = NULL;
	gSize = gUnits = gPos = 0;
	gMedia = MEDIA_UNKNOWN;
	gDimW = gDimH = 0;
	gStatus = ST_STOP;
}

//------------------------------------------------------------------------------
// playback
//------------------------------------------------------------------------------
static void *play_loop(void *arg) {
	JNIEnv *env;
	(void)arg;
	(*gVm)->AttachCurrentThread(gVm, (void **)&env, NULL);
	pthread_mutex_lock(&gLock);
	int audio = gMedia == MEDIA_AUDONLY;
	pthread_mutex_unlock(&gLock);

	/* 20 ms of audio a chunk */
	long chunk = 0;
	unsigned char *pcm = NULL;
	if (audio) {
		to_audio(env, "initAudioThread", "()I");
		chunk = gRate / 50 > 0 ? gRate / 50 : 1;
		to_audio(env, "initAudio", "(IIII)I", gRate, gChannels, gBits == 16 ? 1 : 0, (int)(chunk * gBlock));
		pcm = malloc(chunk * gBlock);
	}

	pthread_mutex_lock(&gLock);
	while (!gQuit && gPos < gUnits) {
		if (gStatus == ST_PAUSE) {
			pthread_cond_wait(&gWake, &gLock);
			continue;
		}
		long pos = gPos, step = 1, us;
		if (!audio)
			us = 1000000L * gFpsDen / gFpsNum;
		else {
			step = gUnits - pos < chunk ? gUnits - pos : chunk;
			us = step * 1000000L / gRate;
			memset(pcm, 0, chunk * gBlock);
			memcpy(pcm, gData + offset_of(pos), step * gBlock);
			pthread_mutex_unlock(&gLock);
			jbyteArray buf = (*env)->CallObjectMethod(env, gAudio, method(env, gAudio, "getBuffer", "()[B"));
			if (buf) {
				(*env)->SetByteArrayRegion(env, buf, 0, chunk * gBlock, (jbyte *)pcm);
				(*env)->DeleteLocalRef(env, buf);
				to_audio(env, "fillBuffer", "()I");
			}
			pthread_mutex_lock(&gLock);
		}
		if (gPos == pos)
			gPos = pos + step;

		/* paced in real time divided by the speed */
		struct timespec until;
		clock_gettime(CLOCK_REALTIME, &until);
		long long ns = until.tv_nsec + us * 10000LL / gSpeed;
		until.tv_sec += ns / 1000000000;
		until.tv_nsec = ns % 1000000000;
		while (!gQuit && pthread_cond_timedwait(&gWake, &gLock, &until) == 0)
			;
	}
	int completed = !gQuit;
	if (completed)
		gStatus = ST_PBCOMPLETE;
	pthread_mutex_unlock(&gLock);

	if (audio)
		to_audio(env, "deinitAudio", "()I");
	free(pcm);
	if (completed) {
		pthread_mutex_lock(&gLock);
		event(env, EV_COMPLETE, 0);
		pthread_mutex_unlock(&gLock);
	}
	(*gVm)->DetachCurrentThread(gVm);
	return NULL;
}

/* ends the playback thread; called without gLock */
static void stop_thread(void) {
	pthread_mutex_lock(&gLock);
	int on = gThreadOn;
	gQuit = 1;
	pthread_cond_broadcast(&gWake);
	pthread_mutex_unlock(&gLock);
	if (on)
		pthread_join(gThread, NULL);
	pthread_mutex_lock(&gLock);
	gThreadOn = gQuit = 0;
	pthread_mutex_unlock(&gLock);
}

static int play(JNIEnv *env) {
	pthread_mutex_lock(&gLock);
	int status = gStatus, media = gMedia, loaded = gData != NULL;
	if (status == ST_PAUSE) {
		gStatus = ST_PLAY;
		pthread_cond_broadcast(&gWake);
	}
	pthread_mutex_unlock(&gLock);
	if (!loaded || status == ST_PLAY)
		return 0;
	if (status == ST_PAUSE) {
		if (media == MEDIA_AUDONLY)
			to_audio(env, "resumeAudioPlayback", "()I");
		return 0;
	}
	stop_thread();
	pthread_mutex_lock(&gLock);
	if (status == ST_PBCOMPLETE)
		gPos = 0;
	gStatus = ST_PLAY;
	gThreadOn = pthread_create(&gThread, NULL, play_loop, NULL) == 0;
	pthread_mutex_unlock(&gLock);
	return 0;
}

static int pause_playback(JNIEnv *env) {
	pthread_mutex_lock(&gLock);
	int playing = gStatus == ST_PLAY, media = gMedia;
	if (playing)
		gStatus = ST_PAUSE;
	pthread_mutex_unlock(&gLock);
	if (playing && media == MEDIA_AUDONLY)
		to_audio(env, "pauseAudioPlayback", "()I");
	return playing;
}

static int open_source(JNIEnv *env, int start, jstring jpath) {
	char *path = utf(env, jpath);
	const char *name = path && !strncmp(path, "file://", 7) ? path + 7 : path;
	stop_thread();
	pthread_mutex_lock(&gLock);
	drop_source();
	gSpeed = 10;

	FILE *file = name ? fopen(name, "rb") : NULL;
	long done = 0;
	if (file && !fseek(file, 0, SEEK_END) && (gSize = ftell(file)) >= 0 && !fseek(file, 0, SEEK_SET)
			&& (gData = malloc(gSize + 1))) {
		size_t n;
		do {
			n = fread(gData + done, 1, gSize - done < 65536 ? gSize - done : 65536, file);
			done += n;
			event(env, EV_BUFFERING, gSize ? (int)(done * 100 / gSize) : 100);
		} while (n > 0 && done < gSize);
	}
	int readable = gData && done == gSize && !(file && ferror(file));
	if (file)
		fclose(file);
	free(path);

	if (readable && (parse_wav() || parse_y4m(env))) {
		gPos = to_units(start);
		gStatus = ST_PREPARED;
		report_dimension(env);
		event(env, EV_PREPARED, 0);
	} else {
		drop_source();
		event(env, EV_PREPARE_FAILED, 0);
		event(env, EV_ERROR, readable ? ERR_PREPARE_FAILED : ERR_OPEN_FAILED);
	}
	int r = gStatus == ST_PREPARED ? 0 : -1;
	pthread_mutex_unlock(&gLock);
	return r;
}

/* the query whose command id is id; called with gLock */
static int query(int id) {
	switch (id) {
	case DURATION: return (int)to_ms(gUnits);
	case CURRENTPOS: return (int)to_ms(gPos);
	case PLAYBACKSTATUS: return gStatus;
	case MEDIATYPE: return gMedia;
	case STREAMTYPE: return gData ? 1 : 0;
	case BUFFERMAX: return (int)gSize;
	case BUFFERSIZE: return gData ? (int)(gSize - offset_of(gPos)) : 0;
	case BUFFERPOS: return (int)to_ms(gUnits);
	case GET_SPEED: return gSpeed;
	case VIDEO_WIDTH: return gMedia == MEDIA_VIDONLY ? gWidth : 0;
	case VIDEO_HEIGHT: return gMedia == MEDIA_VIDONLY ? gHeight : 0;
	case STATUS: return gPlayer ? 1 : 0;
	}
	return 0;
}

//------------------------------------------------------------------------------
// JNI: OvenMediaPlayer and OvenAudioThread
//------------------------------------------------------------------------------
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	(void)reserved;
	gVm = vm;
	return JNI_VERSION_1_6;
}

JNIEXPORT void PLAYER(nativeInit)(JNIEnv *env, jobject self, jstring uuid, jint processorCount) {
	char *id = utf(env, uuid);
	(void)processorCount;
	pthread_mutex_lock(&gLock);
	if (gPlayer)
		(*env)->DeleteGlobalRef(env, gPlayer);
	gPlayer = (*env)->NewGlobalRef(env, self);
	snprintf(gUuid, sizeof gUuid, "%s", id ? id : "");
	/* a new player starts with the log on and the core's display settings at their defaults */
	gLogOff = gScreenMode = gMetricsW = gMetricsH = gBgPaused = 0;
	event(env, EV_INIT, 0);
	pthread_mutex_unlock(&gLock);
	free(id);
}

JNIEXPORT jint JNICALL Java_com_pelbedex_android_ovenmediaplayer_OvenAudioThread_nativeAudioInitJavaCallbacks(
		JNIEnv *env, jobject self) {
	pthread_mutex_lock(&gLock);
	if (gAudio)
		(*env)->DeleteGlobalRef(env, gAudio);
	gAudio = (*env)->NewGlobalRef(env, self);
	pthread_mutex_unlock(&gLock);
	return 1;
}

JNIEXPORT jint PLAYER(nativeAuth)(JNIEnv *env, jobject self, jstring app, jstring package) {
	char *a = utf(env, app), *p = utf(env, package);
	char line[512];
	(void)self;
	snprintf(line, sizeof line, "licence check for %s (%s): refused", a, p);
	fprintf(stderr, "OvenPlayerCore: %s\n", line);
	pthread_mutex_lock(&gLock);
	core_log(env, line);
	pthread_mutex_unlock(&gLock);
	free(a);
	free(p);
	return -1;
}

JNIEXPORT void PLAYER(setSystemInfo)(JNIEnv *env, jclass cls, jint sdk, jstring release, jstring manufacturer,
		jstring model, jstring product, jstring libDir, jstring sdcard, jstring agent, jstring package, jint cpus) {
	char *s[8] = { utf(env, release), utf(env, manufacturer), utf(env, model), utf(env, product),
			utf(env, libDir), utf(env, sdcard), utf(env, agent), utf(env, package) };
	(void)cls;
	keep(env, K_SYSTEM, "system info: sdk %d, release %s, %s %s %s, libs %s, storage %s, agent %s, package %s, %d cpus",
			sdk, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], cpus);
	for (int i = 0; i < 8; i++)
		free(s[i]);
}

JNIEXPORT void PLAYER(nativeSetUserAgent)(JNIEnv *env, jobject self, jstring agent) {
	char *a = utf(env, agent);
	(void)self;
	keep(env, K_AGENT, "user agent: %s", a);
	free(a);
}

JNIEXPORT void PLAYER(setCacheInfo)(JNIEnv *env, jclass cls, jint enable, jstring dir, jint sizeMax) {
	char *d = utf(env, dir);
	(void)cls;
	keep(env, K_CACHE, "cache info: enable %d, dir %s, max %d", enable, d, sizeMax);
	free(d);
}

JNIEXPORT void PLAYER(setLimitBandwidthJNI)(JNIEnv *env, jclass cls, jint min, jint max) {
	(void)cls;
	keep(env, K_BANDWIDTH, "limit bandwidth: min %d, max %d", min, max);
}

JNIEXPORT void PLAYER(natvieSetDisplayMetrics)(JNIEnv *env, jclass cls, jint width, jint height) {
	(void)cls;
	keep(env, K_METRICS, "display metrics: %dx%d", width, height);
	pthread_mutex_lock(&gLock);
	gMetricsW = width;
	gMetricsH = height;
	report_dimension(env);
	pthread_mutex_unlock(&gLock);
}

JNIEXPORT void PLAYER(setDisplaySurface)(JNIEnv *env, jclass cls, jobject surface) {
	char *text = NULL;
	(void)cls;
	if (surface) {
		jstring str = (*env)->CallObjectMethod(env, surface,
				method(env, surface, "toString", "()Ljava/lang/String;"));
		text = utf(env, str);
	}
	pthread_mutex_lock(&gLock);
	if (gSurface)
		(*env)->DeleteGlobalRef(env, gSurface);
	gSurface = surface ? (*env)->NewGlobalRef(env, surface) : NULL;
	pthread_mutex_unlock(&gLock);
	keep(env, K_SURFACE, "display surface: %s", text);
	free(text);
}

JNIEXPORT void PLAYER(clearDisplaySurface)(JNIEnv *env, jclass cls) {
	(void)cls;
	pthread_mutex_lock(&gLock);
	if (gSurface)
		(*env)->DeleteGlobalRef(env, gSurface);
	gSurface = NULL;
	pthread_mutex_unlock(&gLock);
	keep(env, K_SURFACE, "display surface: cleared");
}

JNIEXPORT jint PLAYER(getSurfaceGeometry)(JNIEnv *env, jclass cls, jint what) {
	(void)env;
	(void)cls;
	pthread_mutex_lock(&gLock);
	int r = what == 0 ? gDimW : what == 1 ? gDimH : 0;
	pthread_mutex_unlock(&gLock);
	return r;
}

JNIEXPORT jint PLAYER(nativeCommand)(JNIEnv *env, jobject self, jint cmd, jint num, jstring str) {
	int r = 0;
	(void)self;
	switch (cmd) {
	case OPEN:
		return open_source(env, num, str);
	case PLAY:
		return play(env);
	case PAUSE:
		pause_playback(env);
		return 0;
	case BGTASK:
		if (num == 0 && pause_playback(env)) {
			pthread_mutex_lock(&gLock);
			gBgPaused = 1;
			pthread_mutex_unlock(&gLock);
		}
		return 0;
	case TOPTASK:
		pthread_mutex_lock(&gLock);
		r = gBgPaused;
		gBgPaused = 0;
		pthread_mutex_unlock(&gLock);
		return r ? play(env) : 0;
	case STOP:
	case FINISH: {
		char *text = utf(env, str);
		stop_thread();
		pthread_mutex_lock(&gLock);
		gPos = 0;
		gStatus = ST_STOP;
		if (cmd == FINISH) {
			drop_source();
			if (text && !strcmp(text, gUuid)) {
				if (gPlayer)
					(*env)->DeleteGlobalRef(env, gPlayer);
				if (gAudio)
					(*env)->DeleteGlobalRef(env, gAudio);
				gPlayer = gAudio = NULL;
				gUuid[0] = 0;
			}
		}
		pthread_mutex_unlock(&gLock);
		free(text);
		return 0;
	}
	}

	pthread_mutex_lock(&gLock);
	switch (cmd) {
	case SEEK:
		gPos = to_units(num);
		event(env, EV_SEEK, 0);
		break;
	case SCREENMODE:
		gScreenMode = num;
		report_dimension(env);
		break;
	case SPEED:
		gSpeed = num;
		break;
	case SYSTEMLOG:
		gLogOff = num;
		break;
	case STREAMINFO:
		r = query(num);
		break;
	default:
		r = query(cmd);
	}
	pthread_mutex_unlock(&gLock);
	return r;
}
