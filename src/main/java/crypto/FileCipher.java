/*
 * Streams a file through a javax.crypto Cipher in 4096-byte reads, writing output as the cipher
 * releases it and the last block from doFinal. The whole file is never held in memory.
 */
package crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra o descifra un archivo con AES y la clave de 16 bytes que da quien llama.
 */
public class FileCipher {

    /**
     * @param mode Cipher.ENCRYPT_MODE o Cipher.DECRYPT_MODE
     * @param key  clave de 16 bytes
     * @param in   archivo que se lee; si no existe se lanza la excepcion
     * @param out  archivo que se escribe
     */
    public static void crypt(int mode, String key, File in, File out)
            throws IOException, GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES");
        // The key string's UTF-8 bytes become the AES key; a length other than 16, 24 or 32 bytes
        // makes init throw before either file is opened.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        try (InputStream input = new FileInputStream(in);
             OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                // update can return null while fewer bytes than one cipher block are buffered;
                // those bytes come out in a later call.
                byte[] part = cipher.update(buffer, 0, count);
                if (part != null) {
                    output.write(part);
                }
            }
            // doFinal adds the padding when encrypting and removes it when decrypting; if it
            // throws, out keeps the bytes already written.
            output.write(cipher.doFinal());
        }
    }
}
