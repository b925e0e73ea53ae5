/*
 * Static helpers used across the SDK: logging that happens only when NetSDK.debugmode is set,
 * big-endian packing of integers into byte arrays, MD5 hex digests, the Wi-Fi MAC address, and
 * conversion of 16-bit PCM between shorts and bytes in either byte order.
 */
package com.norvirix.net.bean;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.norvirix.net.NetSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	public static void logI(String msg) {
		if (NetSDK.debugmode) {
			Log.i(Constants.TAG, msg);
		}
	}

	public static void logE(String msg) {
		if (NetSDK.debugmode) {
			Log.e(Constants.TAG, msg);
		}
	}

	/** 把 value 的低 len 个字节按大端写入 array[start, start+len)，返回下一个 start */
	public static int encodeBigEndian(byte[] array, long value, int start, int len) {
		// Writes from the last byte backwards, so the lowest byte of value lands at start+len-1.
		// For example, value 0x0102 with len 4 gives 00 00 01 02. Bytes of value above len are
		// dropped.
		for (int i = len - 1; i >= 0; i--) {
			array[start + i] = (byte) value;
			value >>= 8;
		}
		return start + len;
	}

	/** 按大端读出 array[start, start+len) */
	public static long decodeBigEndian(byte[] array, int start, int len) {
		long value = 0;
		for (int i = 0; i < len; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending. With len 8, the top bit
			// becomes the sign of the long. For example, bytes 01 FF read as 0x01FF, which is 511.
			value = (value << 8) | (array[start + i] & 0xFF);
		}
		return value;
	}

	public static String md5Encrypt(String str) throws NoSuchAlgorithmException {
		// getBytes() uses the platform's default charset. Each digest byte becomes two lowercase
		// hex digits, giving 32 characters.
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}

	/** Wi-Fi 的 MAC 地址，取不到时为空串 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/** 16 位 PCM：littleEndian 为 true 时低字节在前 */
	public static byte[] shortArray2byteArray(short[] shorts, boolean littleEndian) {
		byte[] bytes = new byte[shorts.length * 2];
		for (int i = 0; i < shorts.length; i++) {
			byte low = (byte) shorts[i];
			byte high = (byte) (shorts[i] >> 8);
			bytes[2 * i] = littleEndian ? low : high;
			bytes[2 * i + 1] = littleEndian ? high : low;
		}
		return bytes;
	}

	public static short[] byteArray2shortArray(byte[] bytes, boolean littleEndian) {
		// An odd final byte is dropped. The high byte stays signed so that it carries the sample's
		// sign: little-endian bytes 00 FF give -256.
		short[] shorts = new short[bytes.length / 2];
		for (int i = 0; i < shorts.length; i++) {
			int low = bytes[littleEndian ? 2 * i : 2 * i + 1] & 0xFF;
			int high = bytes[littleEndian ? 2 * i + 1 : 2 * i];
			shorts[i] = (short) ((high << 8) | low);
		}
		return shorts;
	}
}
