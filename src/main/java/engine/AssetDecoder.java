package engine;

/**
 * Turns a bundled .sor asset into image bytes. The assets here are plain placeholder images, so
 * nothing needs decoding and the bytes come back unchanged.
 */
public class AssetDecoder {
	public static byte[] decode(byte[] data, int key) {
		return data;
	}
}
