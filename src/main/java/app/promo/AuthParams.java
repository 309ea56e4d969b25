/*
 * Holds one shared AES token generator and two static helpers. decryptText returns the generator's
 * token, and buildRequestParams pairs the app's package name with a caller-supplied hash as
 * request parameters.
 */
package app.promo;

import android.content.Context;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import util.AesTokenGenerator;

public abstract class AuthParams {
    /**
     * Created once when the class loads and shared by every decryptText call.
     */
    public static final AesTokenGenerator cipher = new AesTokenGenerator();
    public static String decryptText() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
        return cipher.generateToken();
    }

    /**
     * The package name comes from the application context, and the hash is passed through
     * unchanged; the map keeps the order name, then hash.
     */
    public static Map buildRequestParams(Context context, String hash) {
        return MapsKt.mapOf(new Pair[]{TuplesKt.to("name", context.getApplicationContext().getPackageName()), TuplesKt.to("hash", hash)});
    }
}
