/*
 * Declares JNI entry points into the native library pmediacodecs, which is loaded once when the
 * class is first initialized: encode, decode and init calls named for G.729a in two sets, plus
 * G.711 A-law encode and decode.
 */
package com.valnonix.serv.utils;

public class mediacodec {
        static {
                // System.loadLibrary maps the name to the platform's file, such as
                // libpmediacodecs.so, on java.library.path; if the library is missing, class
                // initialization fails with UnsatisfiedLinkError.
                System.loadLibrary("pmediacodecs");
        }
        public native void G729aInitEncoder();

        public native void G729aInitDecoder();

        public native byte[] g729aencoder(short jpcm[]);


        public native short[] g729adecoder(byte jg729a[],int length);

        public native void g729aPCInitEncoder();

        public native void g729aPCInitDecoder();

        public native byte[] g729aPCencoder(short jpcm[]);

        public native short[] g729aPCdecoder(byte jg729a[],int length);

        public native byte[] g711alawencoder(short jpcm[]);
        public native short[] g711alawdecoder(byte jg711a[]);
}
