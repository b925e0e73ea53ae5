/*
 * Parses a voice message laid out as a voice head, then one big-endian short length per source,
 * then the audio bytes of all sources back to back. fromByteArray reads nCounts lengths after the
 * head and keeps the rest as data. It returns null if the lengths run past the array. splitData
 * then cuts that data into one array per source, in order.
 */
package com.norvirix.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频消息
 */
public class MsgVoice extends MsgBody<MsgVoice> {
	/**
	 * 消息头
	 */
	private HeadMsgVoice headMsgVoice;
	private List<Short> sources;
	private byte[] data;
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public HeadMsgVoice getHeadMsgVoice() {
		return headMsgVoice;
	}

	public void setHeadMsgVoice(HeadMsgVoice headMsgVoice) {
		this.headMsgVoice = headMsgVoice;
	}

	public List<Short> getSources() {
		return sources;
	}

	public void setSources(List<Short> sources) {
		this.sources = sources;
	}

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public MsgVoice fromByteArray(byte[] array) {
		if (array==null) {
			return null;
		}
		HeadMsgVoice headMsgVoice=new HeadMsgVoice().fromByteArray(array);
		// Voice payload starts after the voice head.
		int offset=MsgHead.LEN_HEAD;
		// nCounts is a signed byte, so a count above 127 reads as negative and no lengths are
		// read.
		final byte nCounts=headMsgVoice.getnCounts();
		Utils.logI("ncount size:"+nCounts);
		List<Short> sources=new ArrayList<Short>();
		// Each length takes SHORT_LEN bytes, so with nCounts 3 the offset moves on by 3*SHORT_LEN
		// before the data starts.
		for (int i = 0; i < nCounts; i++) {
			if (offset+SHORT_LEN>array.length) {
				return null;
			}
			short len=(short) Utils.decodeBigEndian(array, offset, SHORT_LEN);
			sources.add(len);
			offset+=SHORT_LEN;
		}
		Utils.logI("sources :"+sources.toString());
		if (offset>array.length) {
			return null;
		}
		
		// All bytes after the length table become data, which is empty when offset equals the
		// array length.
		byte[] data=new byte[array.length-offset];
		Utils.logI("array.length :"+array.length+",offset:"+offset);
		System.arraycopy(array, offset, data, 0, data.length);
		
		MsgVoice mMsgVoice=new MsgVoice();
		mMsgVoice.setHeadMsgVoice(headMsgVoice);
		mMsgVoice.setSources(sources);
		mMsgVoice.setData(data);
		return mMsgVoice;
	}
	
	/**
	 * 按各来源的长度把音频数据切割为多段字节数组
	 * @param msgVoice
	 * @return
	 */
	public static List<byte[]> splitData(MsgVoice msgVoice){
		if (msgVoice==null) {
			return null;
		}
		final byte[] data=msgVoice.getData();
		final List<Short> sources=msgVoice.getSources();
		List<byte[]> split=new ArrayList<byte[]>();
		int offset=0;
		byte[] item=null;
		Utils.logI("MsgVoice length: "+data.length+", szie:"+sources.size());
		for (int i = 0; i < sources.size(); i++) {
			final short len=sources.get(i);
			// A negative length, or one longer than the bytes left, stops the split early, so
			// fewer arrays than sources may come back. For example, lengths 4 and 10 over 12 bytes
			// give a single 4-byte array.
			if (len<0||len>data.length-offset) {
				break;
			}
			item=new byte[len];
			Utils.logI("MsgVoice item data length:"+data.length+", len:"+len+",offset:"+offset);
			System.arraycopy(data, offset, item, 0, item.length);
			offset+=item.length;
			split.add(item);
		}
		return split;
	}

}
