/* Stand-in for the game's native library, which is not served: it implements
 * StarsMainActivity.MrNCallC and reports the reward type through android.util.Log. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_jp_co_zenrerix_hunter_StarsMainActivity_MrNCallC(JNIEnv *env, jclass cls, jint type)
{
    char text[32];
    snprintf(text, sizeof text, "MrNCallC reward %d", (int) type);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "MrN"), (*env)->NewStringUTF(env, text));
}
