/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, exchanging ciphertext as
 * Base64 text. Both directions build the key and IV the same way from the two instance fields.
 * Text encrypted here therefore decrypts here only while those fields stay unchanged.
 */
package app.hider.tasks;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    public String key = "xxxxxxxxxxxxxxxxxxxxasdasd1211a21sd21as2d2asd44ads";

    public String iv = "xxxxxxxxxxxxxxxxa2a2sd11a2sd11asd1a12sd12asdasd21121";
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static CryptoHelper instance;

    public static CryptoHelper getInstance() {
        if (instance == null)
            instance = new CryptoHelper();
        return instance;
    }

    public String decrypt(String cipherText) {
        try {
            // Only the first 32 characters become key bytes, giving a 256-bit key, and the first
            // 16 become the IV. A shorter field would throw, and the method would return null.
            SecretKeySpec keyspec = new SecretKeySpec(key.substring(0, 32).getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.substring(0, 16).getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // Base64.DEFAULT decoding skips the line breaks that encrypt's DEFAULT output inserts.
            // Malformed input or bad padding is swallowed and yields null.
            byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(decrypted, "UTF8");
        } catch (Exception ignore) {
        }
        return null;
    }

    public String encrypt(String text) {
        try {
            byte[] originalText = text.getBytes("UTF8");
            SecretKeySpec keyspec = new SecretKeySpec(key.substring(0, 32).getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.substring(0, 16).getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            // Any failure is printed and the method returns null instead of ciphertext.
            return Base64.encodeToString(cipher.doFinal(originalText), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
