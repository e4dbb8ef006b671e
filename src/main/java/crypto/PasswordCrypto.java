/*
 * Encrypts and decrypts one short secret string with AES in CBC mode under a fixed class key.
 * encrypt draws a fresh random IV on each call, so the same password gives a different stored
 * string every time, and decrypt reads that IV back from the front of the stored bytes.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra la contrasena del FTP que se guarda en configuracion: AES con una clave propia de la
 * clase; el texto guardado es Base64 del vector inicial seguido del texto cifrado.
 */
public class PasswordCrypto {

    private static final SecretKeySpec KEY =
            new SecretKeySpec("NumberPosPassKey".getBytes(StandardCharsets.UTF_8), "AES");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // copyOf makes an array of IV plus body length with the IV in front, and the body is
        // copied after it. For "clave ñ" (8 UTF-8 bytes, padded to 16) that is 32 bytes, or 44
        // Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String stored) throws Exception {
        // Text that is not Base64, or decodes to fewer than 16 bytes, throws here or in init; a
        // wrong body fails in doFinal.
        byte[] in = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
