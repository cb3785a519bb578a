package ru.ixbelia.capriceradio.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-related methods for verifying signed in-app purchase data on the device.
 */
public class Security {
    /**
     * Tag for every warning this class logs.
     */
    private static final String TAG = "+++++IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Public constant; transformStr below acts on ASCII bytes only and never changes a string's
     * length.
     */
    public static final String PART1 = "*5NWg5q542CZDwkoNhhV+JS4*5LwTbVEIv5ZRGIVAMlonbIVU8m*f" +
            "-fGTXb4HIjvTACyDhYhLU!-uqidaqab";


    public static final String PART2 = "IZnS6chFQd1huiOwdDJIOexz1AN1*6wxvUNEd4!AIft6JovMK6Y";


    /**
     * Verifies that the data was signed with the given signature. The data is in JSON format
     * and signed with a private key.
     *
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData      the signed JSON string (signed, not encrypted)
     * @param signature       the signature for the data, signed with the private key
     * @return true if the data and signature match
     * @throws IOException if the key specification is invalid
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Any null or empty argument fails before key parsing, so these cases never throw.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        // A key that fails to parse throws IOException here instead of returning false.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException if the key specification is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and this method
            // does not catch it.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            Log.w(TAG, msg);
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey  public key associated with the developer account
     * @param signedData signed data from server
     * @param signature  server signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] decodedSignature;
        try {
            // A malformed signature is a verification failure (false), not an exception.
            decodedSignature = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // The hashed bytes use the platform default charset, so they must match the bytes the
            // signer hashed.
            sig.update(signedData.getBytes());
            if (!sig.verify(decodedSignature) ) {
                Log.w(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // "SHA1withRSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.w(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.w(TAG, "Signature exception.");
        }
        return false;
    }
    /**
     * Rewrites each byte by at most one rule, because every match ends in continue. So '-' (45)
     * becomes '1' (49) and is not then turned into '3' by the rule for 49. ASCII letters swap
     * case: 'a' (97) becomes 'A' (65). Bytes matching no rule, including non-ASCII bytes (negative
     * as Java bytes), stay as they are. The result is decoded with the platform default charset.
     */
    public static String transformStr (String str){
        byte[] mas = str.getBytes();
        for (int i = 0; i < mas.length; i++) {
            if (mas[i] >= 65 && mas[i] <= 90) {
                mas[i] += 32;
                continue;
            }
            if (mas[i] >= 97 && mas[i] <= 122) {
                mas[i] -= 32;
                continue;
            }
            if (mas[i] == 45) {
                mas[i] = 49;
                continue;
            }
            if (mas[i] == 49) {
                mas[i] = 51;
                continue;
            }
            if (mas[i] == 33) {
                // Math.sqrt(25) gives "5.0", so this stores the byte '5' (53).
                mas[i] = (Double.toString(Math.sqrt(25))).getBytes()[0];
                continue;
            }
            if (mas[i] == 53) {
                mas[i] = 55;
                continue;
            }
            if (mas[i] == 42) {
                mas[i] = 56;
                continue;
            }
            if (mas[i] == 56) {
                mas[i] = (Integer.toString(9)).getBytes()[0];
                continue;
            }
        }
        str = new String(mas);
        return str;
    }
}
