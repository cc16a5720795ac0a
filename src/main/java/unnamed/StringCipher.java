/*
 * Decrypts text made of digit pairs. The algorithm name and radix come from public static fields
 * that must be set before use. The constructor derives an 8-byte key and initialises one cipher
 * per direction. decryptString converts digits to bytes, decrypts them and builds a String in the
 * default charset.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher {

    public static String algorithm;
    public static int radix;
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    /**
     * Parses two characters at a time in radix. An odd length makes the last pair run past the end
     * and throw; with radix 16, "0aff" gives {10, -1}.
     */
    public static byte[] hexToBytes(final String str) throws UnsupportedEncodingException {
        final byte[] bytes = str.getBytes(StringDecoder.decode("AAAAAAA="));
        final int len = bytes.length;
        final byte[] bytes2 = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            final String item = new String(bytes, i, 2);
            bytes2[i / 2] = (byte) Integer.parseInt(item, radix);
        }
        return bytes2;
    }

    /**
     * If any step throws, the exception is dropped and the cipher fields stay null for later
     * calls.
     */
    public StringCipher(final String passphrase) {
        try {
            final Key key = makeKey(passphrase.getBytes(StringDecoder.decode("AAAAAAA=")));

            encryptCipher = Cipher.getInstance(algorithm);
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);

            decryptCipher = Cipher.getInstance(algorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, key);

        } catch (final Exception e) {
        }
    }

    public byte[] decrypt(final byte[] input) throws BadPaddingException, IllegalBlockSizeException {
        return decryptCipher.doFinal(input);
    }

    public String decryptString(final String str) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        return new String(decrypt(hexToBytes(str)));
    }

    /**
     * Copies at most 8 bytes: a 5-byte secret leaves slots 5 to 7 zero, and a 12-byte one is cut
     * to 8.
     */
    private Key makeKey(final byte[] secret) {
        final byte[] bytes = new byte[8];
        for (int i = 0; i < secret.length && i < bytes.length; i++) {
            bytes[i] = secret[i];
        }
        return new SecretKeySpec(bytes, algorithm);
    }

}
