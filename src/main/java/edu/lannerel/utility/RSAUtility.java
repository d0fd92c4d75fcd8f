/*
 * Encrypts a string with an RSA public key given as Base64 text and returns the ciphertext as
 * Base64, or null if any step throws.
 */
package edu.lannerel.utility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {


    public static String encrypt(String text, String key) {
        String result = null;
        try {
            System.out.println("-------- "+text);
            System.out.println("-------- "+key);
            System.out.println("-------- "+text.length());
            // The key must be Base64 of an X.509 SubjectPublicKeyInfo encoding, which is what
            // X509EncodedKeySpec expects.
            byte[] keyBytes = Base64.decode(key.getBytes(), android.util.Base64.DEFAULT);
            KeyFactory keySpecFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = keySpecFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With PKCS#1 v1.5 padding the UTF-8 input can be at most the key size in bytes minus
            // 11, e.g. 245 bytes for a 2048-bit key; longer text throws, so the result is null.
            byte[] encryptedBytes = cipher.doFinal(text.getBytes("UTF-8"));
            result = Base64.encodeToString(encryptedBytes,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
