/* Stand-in for MapKit's native library libcache.so: the JNI entry points of CoreApplication and
   NativeStartupReporter, each answering with a plain value so the Java side goes on. */
#include <jni.h>

/* ru.yandex.core.CoreApplication */

/* Name of the map data folder under the storage root. */
JNIEXPORT jstring JNICALL Java_ru_yandex_core_CoreApplication_g(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "yandexmaps");
}

JNIEXPORT jint JNICALL Java_ru_yandex_core_CoreApplication_h(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT void JNICALL Java_ru_yandex_core_CoreApplication_i(JNIEnv *env, jclass cls)
{
}

/* b(int[]): events for the native core; there is none to take them. */
JNIEXPORT void JNICALL Java_ru_yandex_core_CoreApplication_b___3I(JNIEnv *env, jclass cls, jintArray params)
{
}

JNIEXPORT jint JNICALL Java_ru_yandex_core_CoreApplication_b__(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_ru_yandex_core_CoreApplication_c(JNIEnv *env, jclass cls)
{
	return 0;
}

/* ru.yandex.yandexmapkit.NativeStartupReporter */

/* a(Object): creates the native reporter; the handle only has to be non-zero. */
JNIEXPORT jlong JNICALL Java_ru_yandex_yandexmapkit_NativeStartupReporter_a__Ljava_lang_Object_2(JNIEnv *env, jclass cls, jobject owner)
{
	return 1;
}

/* a(long): frees the native reporter. */
JNIEXPORT void JNICALL Java_ru_yandex_yandexmapkit_NativeStartupReporter_a__J(JNIEnv *env, jclass cls, jlong handle)
{
}

/* a(long, ByteBuffer): startup parameters; nothing sends them on. */
JNIEXPORT void JNICALL Java_ru_yandex_yandexmapkit_NativeStartupReporter_a__JLjava_nio_ByteBuffer_2(JNIEnv *env, jclass cls, jlong handle, jobject buffer)
{
}
