package com.norvirix.net.event;

/**
 * 通知handler语音模块初始化完成
 * 
 * 
 */
public class VoiceInitOk {
}
