package com.valnonix.serv.audio;

import org.springframework.stereotype.Component;

/**
 * Bean AudioConvertorService holds for writing PCM as WAV; no member of it is called yet.
 */
@Component
public class PcmToWav {
}
