/*
 * Stand-in for the native GBC core (libgbc), which is not here: it implements JniBridge's natives
 * so the app runs, but emulates no Game Boy. It loads a ROM file and refuses a missing or empty
 * one, keeps the keys it is given and counts frames, renders nothing (there is no GL here), gives
 * a frame of silence, accepts the cheat codes it is handed, and stops.
 * CoreProbe.state(), declared in the tests, reads back what it was handed.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char rom[1024];
static int keys;
static long frames;
static char cheat[64];
static int cheat_flag = -1;

JNIEXPORT void JNICALL Java_nostalgia_framework_base_JniBridge_start(JNIEnv *env, jobject self, jint video, jint sound) {
    frames = 0;
    keys = 0;
}

JNIEXPORT jboolean JNICALL Java_nostalgia_framework_base_JniBridge_loadGame(JNIEnv *env, jobject self, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(name, "rb");
    long rom_size = 0;
    rom[0] = 0;
    if (file) {
        fseek(file, 0, SEEK_END);
        rom_size = ftell(file);
        fclose(file);
        if (rom_size > 0) {
            snprintf(rom, sizeof rom, "%s", name);
        }
    }
    (*env)->ReleaseStringUTFChars(env, path, name);
    return rom_size > 0;
}

JNIEXPORT void JNICALL Java_nostalgia_framework_base_JniBridge_emulate(JNIEnv *env, jobject self, jint pressed) {
    keys = pressed;
    frames++;
}

JNIEXPORT void JNICALL Java_nostalgia_framework_base_JniBridge_render(JNIEnv *env, jobject self) {
}

/* One frame of 22050 Hz stereo at 60 fps, all zero. */
JNIEXPORT jint JNICALL Java_nostalgia_framework_base_JniBridge_readSfx(JNIEnv *env, jobject self, jshortArray buffer) {
    static const jshort silence[736];
    jint count = (*env)->GetArrayLength(env, buffer);
    if (count > 736) {
        count = 736;
    }
    (*env)->SetShortArrayRegion(env, buffer, 0, count, silence);
    return count;
}

JNIEXPORT jboolean JNICALL Java_nostalgia_framework_base_JniBridge_enableCheat(JNIEnv *env, jobject self, jstring code, jint flag) {
    const char *text = (*env)->GetStringUTFChars(env, code, NULL);
    snprintf(cheat, sizeof cheat, "%s", text);
    cheat_flag = flag;
    (*env)->ReleaseStringUTFChars(env, code, text);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_nostalgia_framework_base_JniBridge_stop(JNIEnv *env, jobject self) {
    rom[0] = 0;
}

JNIEXPORT jstring JNICALL Java_nostalgia_appgbc_CoreProbe_state(JNIEnv *env, jclass probe) {
    char state[1200];
    snprintf(state, sizeof state, "rom=%s keys=%d frames=%ld cheat=%s flag=%d", rom, keys, frames, cheat, cheat_flag);
    return (*env)->NewStringUTF(env, state);
}
