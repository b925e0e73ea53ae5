/*
 * Encodes PCM frames to Opus on the Codec thread. Each frame is turned into shorts and encoded
 * into a 20-byte buffer, which reaches the listener only for positive lengths.
 */
package com.norvirix.net.codec;

import com.norvirix.fm.jni.Opus;
import com.norvirix.net.bean.Utils;

/**
 * opus 编码
 * 
 */
public class OpusEncoder extends Codec {

	private byte[] encoded;
	private Opus opus = new Opus();

	public OpusEncoder() {
		super(320);// 设置帧大小,也就是每次调用数据操作的编码后的数据大小
		encoded = new byte[20];
		opus.init();// 初始化opus
		opus.create();
	}

	@Override
	protected void onProcess(byte[] data) {
		if (data != null) {
			short[] shorts = Utils.byteArray2shortArray(data, true);
			int encodeLength = opus.encode(shorts, encoded, shorts.length);
			if (encodeLength > 0)
				if (getOnCodecListener() != null)
					getOnCodecListener().onTransport(encoded, 0, encodeLength);
		}
	}

}
