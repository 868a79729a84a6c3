/*
 * Stand-in for the game engine (libModernCombat3 and libStormGLOFT), which this project does not
 * hold and does not rebuild. Every native method that the Java side declares is here: each prints
 * one line, "Class.method(arguments)", through the JVM's System.out, and returns 0, false or null.
 * The build compiles this file once and installs it under both library names.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[512];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jclass stream = (*env)->GetObjectClass(env, out);
	(*env)->CallVoidMethod(env, out,
			(*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, line));
}

static const char *b(jboolean v) { return v ? "true" : "false"; }

#define GAME(name) Java_com_solsatra_android_GAND_GloftM3SS_GloftM3SS_##name
#define LIB(name) Java_com_solsatra_glf_GL2JNILib_##name

/* GloftM3SS */
JNIEXPORT void JNICALL GAME(Init)(JNIEnv *e, jobject o) { say(e, "GloftM3SS.Init()"); }
JNIEXPORT jboolean JNICALL GAME(isLoading)(JNIEnv *e, jobject o) { say(e, "GloftM3SS.isLoading()"); return JNI_FALSE; }
JNIEXPORT jint JNICALL GAME(initVox)(JNIEnv *e, jobject o, jint v) { say(e, "GloftM3SS.initVox(%d)", v); return 0; }
JNIEXPORT void JNICALL GAME(nativeHideKeyboard)(JNIEnv *e, jobject o) { say(e, "GloftM3SS.nativeHideKeyboard()"); }
JNIEXPORT void JNICALL GAME(nativeHandleKey)(JNIEnv *e, jobject o, jint k) { say(e, "GloftM3SS.nativeHandleKey(%d)", k); }
JNIEXPORT void JNICALL GAME(nativeHandleMessage)(JNIEnv *e, jobject o, jobject m) { say(e, "GloftM3SS.nativeHandleMessage(%s)", m ? "msg" : "null"); }
JNIEXPORT jboolean JNICALL GAME(nativeIsDualScreenSettingEnabled)(JNIEnv *e, jobject o) { say(e, "GloftM3SS.nativeIsDualScreenSettingEnabled()"); return JNI_FALSE; }
JNIEXPORT void JNICALL GAME(nativeSetUpdateDongleOptions)(JNIEnv *e, jobject o) { say(e, "GloftM3SS.nativeSetUpdateDongleOptions()"); }
JNIEXPORT void JNICALL GAME(nativeMC3Init)(JNIEnv *e, jclass c) { say(e, "GloftM3SS.nativeMC3Init()"); }
JNIEXPORT void JNICALL GAME(nativeSetUseGloftDRM)(JNIEnv *e, jclass c, jboolean v) { say(e, "GloftM3SS.nativeSetUseGloftDRM(%s)", b(v)); }
JNIEXPORT jboolean JNICALL GAME(nativeonEditorAction)(JNIEnv *e, jobject o, jobject v, jint a, jobject k) { say(e, "GloftM3SS.nativeonEditorAction(%d)", a); return JNI_FALSE; }
JNIEXPORT void JNICALL GAME(pauseGame)(JNIEnv *e, jclass c) { say(e, "GloftM3SS.pauseGame()"); }
JNIEXPORT void JNICALL GAME(resumeGame)(JNIEnv *e, jobject o) { say(e, "GloftM3SS.resumeGame()"); }

/* C2DMAndroidUtils and IGPFreemiumActivity */
JNIEXPORT void JNICALL Java_com_solsatra_android_GAND_GloftM3SS_PushNotification_C2DMAndroidUtils_nativeInit(JNIEnv *e, jclass c) { say(e, "C2DMAndroidUtils.nativeInit()"); }
JNIEXPORT void JNICALL Java_com_solsatra_android_GAND_GloftM3SS_IGPFreemiumActivity_nativeInit(JNIEnv *e, jclass c) { say(e, "IGPFreemiumActivity.nativeInit()"); }

/* GL2JNILib */
JNIEXPORT void JNICALL LIB(init)(JNIEnv *e, jclass c) { say(e, "GL2JNILib.init()"); }
JNIEXPORT void JNICALL LIB(nativeKeyboardEnabled)(JNIEnv *e, jclass c, jboolean k, jboolean x) { say(e, "GL2JNILib.nativeKeyboardEnabled(%s, %s)", b(k), b(x)); }
JNIEXPORT void JNICALL LIB(initGL)(JNIEnv *e, jclass c) { say(e, "GL2JNILib.initGL()"); }
JNIEXPORT void JNICALL LIB(resize)(JNIEnv *e, jclass c, jint w, jint h) { say(e, "GL2JNILib.resize(%d, %d)", w, h); }
JNIEXPORT void JNICALL LIB(step)(JNIEnv *e, jclass c, jint f) { say(e, "GL2JNILib.step(%d)", f); }
JNIEXPORT void JNICALL LIB(keyboardEvent)(JNIEnv *e, jclass c, jint k, jboolean p) { say(e, "GL2JNILib.keyboardEvent(%d, %s)", k, b(p)); }
JNIEXPORT void JNICALL LIB(touchEvent)(JNIEnv *e, jclass c, jint a, jint x, jint y, jint id) { say(e, "GL2JNILib.touchEvent(%d, %d, %d, %d)", a, x, y, id); }
JNIEXPORT void JNICALL LIB(accelerometerEvent)(JNIEnv *e, jclass c, jfloat x, jfloat y, jfloat z) { say(e, "GL2JNILib.accelerometerEvent(%g, %g, %g)", x, y, z); }
JNIEXPORT void JNICALL LIB(gyroscopeEvent)(JNIEnv *e, jclass c, jfloat r, jfloat p, jfloat y) { say(e, "GL2JNILib.gyroscopeEvent(%g, %g, %g)", r, p, y); }
JNIEXPORT void JNICALL LIB(orientationChanged)(JNIEnv *e, jclass c, jint o) { say(e, "GL2JNILib.orientationChanged(%d)", o); }
JNIEXPORT void JNICALL LIB(stateChanged)(JNIEnv *e, jclass c, jboolean v) { say(e, "GL2JNILib.stateChanged(%s)", b(v)); }
JNIEXPORT void JNICALL LIB(destroy)(JNIEnv *e, jclass c) { say(e, "GL2JNILib.destroy()"); }
JNIEXPORT void JNICALL LIB(lowBattery)(JNIEnv *e, jclass c) { say(e, "GL2JNILib.lowBattery()"); }
JNIEXPORT jint JNICALL LIB(getDualModeSetting)(JNIEnv *e, jclass c) { say(e, "GL2JNILib.getDualModeSetting()"); return 0; }
JNIEXPORT void JNICALL LIB(getViewSettings)(JNIEnv *e, jclass c) { say(e, "GL2JNILib.getViewSettings()"); }
JNIEXPORT jint JNICALL LIB(getNumExtraContext)(JNIEnv *e, jclass c) { say(e, "GL2JNILib.getNumExtraContext()"); return 0; }
JNIEXPORT void JNICALL LIB(setNumExtraContext)(JNIEnv *e, jclass c, jint i) { say(e, "GL2JNILib.setNumExtraContext(%d)", i); }
JNIEXPORT void JNICALL LIB(setPaths)(JNIEnv *e, jclass c, jstring p, jstring f, jstring k)
{
	const char *ps = p ? (*e)->GetStringUTFChars(e, p, 0) : 0;
	const char *fs = f ? (*e)->GetStringUTFChars(e, f, 0) : 0;
	const char *ks = k ? (*e)->GetStringUTFChars(e, k, 0) : 0;
	say(e, "GL2JNILib.setPaths(%s, %s, %s)", ps ? ps : "null", fs ? fs : "null", ks ? ks : "null");
	if (ps) (*e)->ReleaseStringUTFChars(e, p, ps);
	if (fs) (*e)->ReleaseStringUTFChars(e, f, fs);
	if (ks) (*e)->ReleaseStringUTFChars(e, k, ks);
}
JNIEXPORT jboolean JNICALL LIB(processTouchpadAsPointer)(JNIEnv *e, jclass c, jint id, jobject p, jboolean l) { say(e, "GL2JNILib.processTouchpadAsPointer(%d, %s)", id, b(l)); return JNI_FALSE; }
JNIEXPORT void JNICALL LIB(nativeSetTouchPadDT)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint id) { say(e, "GL2JNILib.nativeSetTouchPadDT(%g, %g, %d)", x, y, id); }
JNIEXPORT void JNICALL LIB(nativeSetTouchPadDTLeft)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint id) { say(e, "GL2JNILib.nativeSetTouchPadDTLeft(%g, %g, %d)", x, y, id); }
JNIEXPORT void JNICALL LIB(nativeSetTouchPadDirections)(JNIEnv *e, jclass c, jboolean u, jboolean d, jboolean l, jboolean r, jboolean ul, jboolean ur, jboolean dl, jboolean dr, jboolean uc)
{
	say(e, "GL2JNILib.nativeSetTouchPadDirections(%s, %s, %s, %s, %s, %s, %s, %s, %s)", b(u), b(d), b(l), b(r), b(ul), b(ur), b(dl), b(dr), b(uc));
}
JNIEXPORT void JNICALL LIB(nativeSetTouchPadSprint)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint id) { say(e, "GL2JNILib.nativeSetTouchPadSprint(%g, %g, %d)", x, y, id); }
JNIEXPORT void JNICALL LIB(nativeTouchPadPressed)(JNIEnv *e, jclass c, jint id, jint x, jint y) { say(e, "GL2JNILib.nativeTouchPadPressed(%d, %d, %d)", id, x, y); }
JNIEXPORT void JNICALL LIB(nativeTouchPadMoved)(JNIEnv *e, jclass c, jint id, jint x, jint y) { say(e, "GL2JNILib.nativeTouchPadMoved(%d, %d, %d)", id, x, y); }
JNIEXPORT void JNICALL LIB(nativeTouchPadReleased)(JNIEnv *e, jclass c, jint id, jint x, jint y) { say(e, "GL2JNILib.nativeTouchPadReleased(%d, %d, %d)", id, x, y); }
