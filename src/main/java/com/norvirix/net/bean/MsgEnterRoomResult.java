/*
 * Holds an enter-room reply made of a child header and a room ID, and turns it to and from bytes.
 * toByteArray puts the room ID, big-endian over LONG_LEN bytes, after the header's own bytes, and
 * returns null when no header is set. fromByteArray reads the header from the start of the array.
 */
package com.norvirix.net.bean;

public class MsgEnterRoomResult extends MsgBody<MsgEnterRoomResult>{
	private HeadMsgChild mHeadMsgChild;
	/** 房间ID*/
	private long roomId;
	
	public HeadMsgChild getHeadMsgChild() {
		return mHeadMsgChild;
	}

	public void setHeadMsgChild(HeadMsgChild mHeadMsgChild) {
		this.mHeadMsgChild = mHeadMsgChild;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	@Override
	public byte[] toByteArray() {
		if (mHeadMsgChild!=null) {
			byte[] superArray=mHeadMsgChild.toByteArray();
			byte[] room=new byte[LONG_LEN];
			Utils.encodeBigEndian(room, roomId, 0, room.length);
			// Layout is header bytes followed by the 8-byte big-endian room ID, e.g. the 24-byte
			// child header gives 32 bytes.
			byte[] array=new byte[superArray.length+room.length];
			int index=0;
			System.arraycopy(superArray, 0, array, index, superArray.length);
			index+=superArray.length;
			System.arraycopy(room, 0, array, index, room.length);
			return array;
		}
		return null;
	}

	@Override
	public MsgEnterRoomResult fromByteArray(byte[] array) {
		if (array==null) {
			return null;
		}
		HeadMsgChild mHeadMsgChild=new HeadMsgChild().fromByteArray(array);
		// The room ID is taken from the last LONG_LEN bytes rather than from just after the
		// header, so any bytes between the two are skipped.
		long roomId=Utils.decodeBigEndian(array, array.length-LONG_LEN, LONG_LEN);
		MsgEnterRoomResult mMsgEnterRoomResult=new MsgEnterRoomResult();
		mMsgEnterRoomResult.setHeadMsgChild(mHeadMsgChild);
		mMsgEnterRoomResult.setRoomId(roomId);
		return mMsgEnterRoomResult;
	}

}
