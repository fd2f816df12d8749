/*
 * Converts audio between codecs with Restcomm codec objects: G.729 to PCM, PCM to G.711 A-law, and
 * G.729 to A-law by running the first two in sequence. Each conversion copies the input bytes into
 * a newly allocated Frame. It tags the frame with the codec's supported input format and zero
 * offset, sequence number and duration, then returns the data of the frame the codec produces.
 */
package com.valnonix.serv.audio;

import org.restcomm.media.codec.g729.Decoder;
import org.restcomm.media.codec.g729.Encoder;
import org.restcomm.media.spi.memory.Frame;
import org.restcomm.media.spi.memory.Memory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AudioConvertor
{
	private final static Logger log = LoggerFactory.getLogger(AudioConvertor.class);

	/**
	 * The codec objects are created once with the service and reused by every call, so all
	 * conversions go through the same instances.
	 */
	Decoder g729Decoder = new Decoder();
	Encoder g729Encoder = new Encoder();
	org.restcomm.media.codec.g711.alaw.Encoder g711aEncoder = new org.restcomm.media.codec.g711.alaw.Encoder();
	org.restcomm.media.codec.g711.alaw.Decoder g711Decoder = new org.restcomm.media.codec.g711.alaw.Decoder();

	public byte[] g729a2pcm(byte [] audioPkt)
	{
		// The frame is sized to the input and filled by copying, so the caller's array itself is
		// never passed to the codec.
		Frame frame = Memory.allocate(audioPkt.length);
		System.arraycopy(audioPkt, 0, frame.getData(), 0, audioPkt.length);
		frame.setDuration(0);
		frame.setEOM(false);
		frame.setFormat(g729Decoder.getSupportedInputFormat());
		frame.setLength(audioPkt.length);
		frame.setOffset(0);
		frame.setSequenceNumber(0);
		frame.setTimestamp(System.currentTimeMillis());
		frame.setHeader("g729");
		byte [] data = g729Decoder.process(frame).getData();

		return data;
	}

	public byte [] pcm2g711a(byte [] data)
	{
		Frame frame = Memory.allocate(data.length);
		System.arraycopy(data, 0, frame.getData(), 0, data.length);
		frame.setDuration(0);
		frame.setEOM(false);
		frame.setFormat(g711aEncoder.getSupportedInputFormat());
		frame.setLength(data.length);
		frame.setOffset(0);
		frame.setSequenceNumber(0);
		frame.setTimestamp(System.currentTimeMillis());
		frame.setHeader("g711");

		return g711aEncoder.process(frame).getData();
	}

	public byte[] g729a2g711a(byte[] data)
	{
		byte[] pcm = g729a2pcm(data);
		return pcm2g711a(pcm);
	}

}
