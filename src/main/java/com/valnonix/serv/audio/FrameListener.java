/*
 * Callback that receives each new STFT along with a timestamp.
 */
package com.valnonix.serv.audio;

public interface FrameListener
{
	public void newFrame(STFT stft, long timeStamp);
}
