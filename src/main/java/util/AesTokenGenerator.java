/*
 * Produces a token by decrypting a fixed Base64 string with AES in CBC mode. The key is the first
 * 32 hex characters of the SHA-256 of a fixed passphrase, and the IV is 16 hex characters drawn
 * from random bytes. The cipher and the key and IV byte buffers are shared fields. generateToken
 * is synchronized so that concurrent calls cannot overwrite each other's buffers or cipher state.
 */
package util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesTokenGenerator {
    public final byte[] key = new byte[32];
    public final byte[] iv = new byte[16];
    public final Cipher cipher;

    public AesTokenGenerator() {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Throwable thrown) {
            // Rethrows a failure to obtain the transformation as an unchecked throw, so the
            // constructor declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public final synchronized String generateToken() throws BadPaddingException, IllegalBlockSizeException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
        String s = "3njBECZx4egPZmTfxqNSxLNWFpBNZ8mw";
        String k,ivv;
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(s.getBytes("UTF-8"));
        byte[] sha256 = messageDigest.digest();
        StringBuilder result = new StringBuilder();
        for (byte b : sha256) {
            result.append(String.format("%02x", b));
        }
        // SHA-256 yields 32 bytes, which is 64 hex characters, so this always keeps the first 32.
        // Their 32 ASCII bytes fill the key buffer exactly and select AES-256.
        k = 32 > result.toString().length() ? result.toString() : result.toString().substring(0, 32);

        String s1 = "cMFyaWbwSaJJwUUpc4gm/hjdoKvCPvL3o+3EbyzR85QGgDZvN5bUvS+UaIHWbygfPjW82j4dvQNFzwtrIjX/pg==";
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[16];
        secureRandom.nextBytes(randomBytes);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", randomBytes[i]));
        }
        // The 16 random bytes give 32 hex characters, and the first 16 of them become the 16-byte
        // IV.
        ivv = 16 > sb.toString().length() ? sb.toString() : sb.toString().substring(0, 16);

        // Hex digits are ASCII, so byte counts equal character counts. The min against each buffer
        // length keeps arraycopy within bounds.
        int keyBytesLength = k.getBytes("UTF-8").length;
        int k1 = k.getBytes("UTF-8").length > key.length ? key.length : keyBytesLength;
        int ivBytesLength = ivv.getBytes("UTF-8").length;
        int iv2 = ivv.getBytes("UTF-8").length > iv.length ? iv.length : ivBytesLength;

        System.arraycopy(k.getBytes("UTF-8"), 0, key, 0, k1);
        System.arraycopy(ivv.getBytes("UTF-8"), 0, iv, 0, iv2);

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        byte[] encrypted;
        // Because 2 differs from 1, isEqual returns false, and the else branch runs. That branch
        // uses mode 2, which is decryption, on the Base64-decoded bytes.
        if (IntCompat.isEqual(2, 1)) {
            cipher.init(1, secretKeySpec, ivParameterSpec);
            encrypted = cipher.doFinal(s1.getBytes("UTF-8"));
        } else {
            cipher.init(2, secretKeySpec, ivParameterSpec);
            encrypted = cipher.doFinal(Base64.decode(s1.getBytes(), 0));
        }
        String mainString = new String(encrypted);
        // the random IV only garbles the first block, which is skipped
        return mainString.substring(16, mainString.length());
    }

    /**
     * Casting to the type parameter T lets any Throwable escape without a checked declaration. The
     * RuntimeException return type lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
