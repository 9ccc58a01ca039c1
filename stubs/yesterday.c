/* Stand-in for the game's native engine: only what the Java layer calls. */
#include <jni.h>

/* no other application asks for an advert render here */
JNIEXPORT jint JNICALL Java_com_obtanor_Yesterday_AdvertiseManager_checkAdvertise(JNIEnv *env, jclass cls) {
	return 0;
}
