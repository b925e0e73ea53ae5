package com.norvirix.net.codec;

import com.norvirix.fm.jni.Opus;
import com.norvirix.net.bean.Utils;

/**
 * opus 解码
 * 
 */
public class OpusDecoder extends Codec {
	private Opus opus = new Opus();
	private short[] shorts;

	public OpusDecoder() {
		// Frames of 20 encoded bytes are expected.
		super(20);// 设置帧大小,也就是每次调用数据操作的编码后的数据大小
		opus.init();// 初始化opus
		opus.create();
	}

	@Override
	protected synchronized void onProcess(byte[] data) {
		if (data != null) {
			shorts = new short[960];
			// At most 960 samples per frame are decoded; only the returned count is handed on, and
			// nothing for a frame that fails.
			int decodeLength = opus.decode(data, shorts, 960);// 解码到shorts
			Utils.logE("decodeLength:" + decodeLength + ",data.length:"
					+ data.length);
			byte[] bytes = Utils.shortArray2byteArray(shorts, true);
			if (decodeLength > 0 && getOnCodecListener() != null)
				getOnCodecListener().onTransport(bytes, 0, decodeLength * 2);
			shorts = null;
			data = null;
		}
	}

}
