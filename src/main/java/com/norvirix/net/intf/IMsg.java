package com.norvirix.net.intf;

/**
 * 自定义字节操作操作接口,其他类型继承接口只需重写toByteArray方法
 * 
 * 
 * @param <T>
 */
public interface IMsg<T> {

	/** 字节长度 */
	final int BYTE_LEN = 1;
	/** 短整型长度 */
	final int SHORT_LEN = 2;
	/** 整型长度 */
	final int INT_LEN = 4;
	/** 长整型长度 */
	final int LONG_LEN = 8;
	
	/** 对象转换成数组*/
	public byte[] toByteArray();
	/** 把数组转换成对象*/
	public T fromByteArray(byte[] headers);
	


}
