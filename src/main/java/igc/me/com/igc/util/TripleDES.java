/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding and returns the ciphertext as
 * Base64 text. The key and IV are the strings' bytes in the platform default charset. The key must
 * give a length DESede accepts, and the IV must be exactly 8 bytes. Any listed crypto failure is
 * printed, and encode then returns null.
 */
package igc.me.com.igc.util;

import com.loopj.android.http.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDES {

    public TripleDES() {
    }

    public String encode(String inputString, String securitykey, String iv) {
        String outputString = null;
        byte[] outputBytes;

        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

            SecretKeySpec key = new SecretKeySpec(securitykey.getBytes(), "DESede");
            IvParameterSpec ivSPec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSPec);

            byte[] inputBytes = inputString.getBytes();

            outputBytes = cipher.doFinal(inputBytes);
            //Base64 byte[] to String Conversion
            outputString = Base64.encodeToString(outputBytes, Base64.DEFAULT);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException |
                InvalidKeyException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return outputString;
    }
}
