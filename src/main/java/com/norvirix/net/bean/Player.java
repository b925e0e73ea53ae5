/*
 * Plays 16-bit stereo PCM at 48 kHz through a streaming AudioTrack on its own looper thread. start
 * sets the track playing, then run creates a Handler, and transport posts byte arrays to it as
 * message code 1. Each message is written straight to the track, or handed to a Codec when one is
 * set. The Codec's onTransport callback then writes its output to the same track. stopPlay drops
 * pending messages and stops the track.
 */
package com.norvirix.net.bean;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norvirix.net.codec.Codec;

/**
 * 语音播放线程 监听
 *
 */
public class Player extends Thread implements Codec.OnCodecListener {
	private final static String TAG = "Player";
	/** 采样率 */
	private static final int sampleRateInHz = 48000;
	
	/**
	 * Static, so each new Player overwrites it with the minimum buffer size its track was built
	 * with.
	 */
	private static int minBufferSize=0;

	private boolean isPlaying;
	
	private static final String EXTRA_NAME ="audioData";
	
	private Handler handler;

	private int totalPlay;
	/**
	 * If codec not null,we will transport data to codec. else,we will transport data to audioTrack
	 */
	private Codec decoder;
	
	private final AudioTrack audioTrack;
	
	public Player() {
		super();

		minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		
		Log.i(TAG, "minBufferSize : "+minBufferSize);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRateInHz, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
				AudioTrack.MODE_STREAM);
		
	}

	@Override
	public void run() {
		super.run();
		Looper.prepare();
		// The Handler binds to this thread's looper and so must follow Looper.prepare. Until this
		// assignment runs, transport finds handler null and drops data silently.
		handler=new Handler(){
			private byte[] audioData;
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "receive msg");
				if (msg.obj==null) {
					Log.i(TAG, "msg.obj == null");
					return;
				}
				audioData=(byte[]) msg.obj;
				if (audioData==null) {
					Log.i(TAG, "audioData == null");
					return;
				}
				if (decoder==null) {
					// Counts only bytes written directly to the track, not those passed to the
					// decoder.
					totalPlay+=audioData.length;
					Log.i(TAG, "totalPlay : "+totalPlay);
					audioTrack.write(audioData, 0, audioData.length);
					audioTrack.flush();
				}else{
					decoder.transport(audioData, 0, audioData.length);
				}
				audioData=null;
			}
		};
		Looper.loop();
	}

	@Override
	public synchronized void start() {
		// The track is put into play on the caller's thread before the looper thread begins, so it
		// is already playing when the first message arrives.
		startPlay();
		super.start();
	}
	/**
	 * 开始播放
	 */
	public void startPlay() {
		if (AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
			setIsPlaying(true);
			audioTrack.play();
			Log.i(TAG, "play");
		} else {
			Log.i(TAG, "error state to play");
		}
	}

	/**
	 * 传入 数据
	 * @param data
	 */
	public void transport(byte[] data) {
		if (data != null&&handler!=null) {
			Message tempMsg=handler.obtainMessage(1, data);
			if (tempMsg!=null) {
				tempMsg.sendToTarget();
			}
		}
	}
	
	/**
	 * 停止播放
	 */
	public void stopPlay() {
		if (AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
			setIsPlaying(false);
			// Message code 1 matches what transport posts, so pending audio is dropped; handler is
			// null if run has not started, and then nothing is pending.
			if (handler != null) {
				handler.removeMessages(0x1);
			}
			audioTrack.stop();
			Log.i(TAG, "stop");
		} else {
			Log.i(TAG, "error state to stop");
		}
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setIsPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * @param decoder The decoder to set
	 */
	public void setDecoder(Codec decoder) {
		this.decoder = decoder;
		if (this.decoder!=null) {
			// Registering this player as listener sends the decoder's output back into audioTrack
			// through onTransport.
			this.decoder.setOnCodecListener(this);
		}
	}

	@Override
	public void onTransport(byte[] data, int offset, int size) {
		if(null != audioTrack && data != null)
		{
			audioTrack.write(data, offset, size);
		}
	}
	
}
