/*
 * Wraps a native Opus codec library; init loads it with System.loadLibrary, which the native
 * methods need before use.
 */
package com.norvirix.fm.jni;

public class Opus {

   public native int create();

   public native int encode(short[] in, byte[] out,int length);

   public native int decode(byte[] in, short[] out, int length);

   public native void close();

   public void init(){
      load();
   }

   private void load(){
      try {
         System.loadLibrary("Opus");
      }catch (Throwable e){
         e.printStackTrace();
      }
   }

   public native String showInfo();
}
