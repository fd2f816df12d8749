package com.valnonix.serv.audio;

import org.springframework.stereotype.Component;

/**
 * Bean AudioConvertorService holds for writing PCM as MP3; no member of it is called yet.
 */
@Component
public class PcmToMp3 {
}
