/*
 * Encodes a room-entry request as the parent MsgEnterRoomResult bytes followed by a 32-byte
 * password field.
 */
package com.norvirix.net.bean;

public class MsgEnterRoom extends MsgEnterRoomResult {
	public static final int LEN_PASSWORD = 32;

	public MsgEnterRoom() {
		super();
	}

	private String szPassword;

	public String getSzPassword() {
		return szPassword;
	}

	public void setSzPassword(String szPassword) {
		this.szPassword = szPassword;
	}

	@Override
	public MsgEnterRoom fromByteArray(byte[] dataBytes) {
		return null;
	}

	@Override
	public byte[] toByteArray() {
		byte[] body_parent = super.toByteArray();
		if (body_parent != null) {
			byte[] pwd_arr = new byte[LEN_PASSWORD];

			if (szPassword != null) {
				byte[] arr = szPassword.getBytes();
				// Passwords are truncated to 32 bytes or padded with zeros, and a null password
				// sends 32 zero bytes. A null parent encoding yields null.
				System.arraycopy(arr, 0, pwd_arr, 0, Math.min(arr.length, LEN_PASSWORD));
			}

			byte[] array = new byte[body_parent.length + pwd_arr.length];

			int start = 0;
			System.arraycopy(body_parent, 0, array, start, body_parent.length);

			start += body_parent.length;
			System.arraycopy(pwd_arr, 0, array, start, pwd_arr.length);

			return array;
		} else {
			return null;
		}
	}
}
