// Stand-in for the restcomm G.711 A-law decoder (org.restcomm.media.codecs g711), which no registry serves.
package org.restcomm.media.codec.g711.alaw;

/**
 * AudioConvertorService only constructs this decoder and calls none of its members; the A-law
 * decoding itself is done by com.valnonix.serv.utils.G711.
 */
public class Decoder {
}
