/*
 * Reads and writes the encrypted file format: a magic int, a 16-byte salt, a 16-byte IV and a
 * 16-byte password check, then AES/CBC ciphertext holding the original name (writeUTF) followed by
 * the content. encrypt and decrypt share deriveKey, passwordCheck and copy, which keeps both sides
 * in step. A wrong password is caught by comparing the stored check before any content is
 * decrypted. decrypt writes into the source's folder, deletes the source only afterwards, and
 * leaves the new path in outputPath.
 */
package com.velvatra.fs.util;

import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encrypted file (".eslock"): a header with a salt, an IV and a password check, then
 * the original name and the content, AES-encrypted with a key derived from the password.
 */
public class FileDecryptor {

    private static final int MAGIC = 0x45534c4b;
    private static final int ITERATIONS = 10000;
    private static final int BUFFER_SIZE = 64 * 1024;

    private final FileEntry2 entry;
    private final String password;
    private final boolean confirmed;
    /**
     * Set only after a successful decrypt; null before that.
     */
    private String outputPath;

    public FileDecryptor(FileEntry2 entry, String password, boolean confirmed) {
        this.entry = entry;
        this.password = password;
        this.confirmed = confirmed;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /** Writes the original file beside the encrypted one, which is then removed. */
    public boolean decrypt() throws EncryptException {
        File source = new File(entry.getPath());
        File target = null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(source))) {
            // The first int must equal MAGIC as encrypt writes it.
            if (in.readInt() != MAGIC)
                throw new EncryptException("Not an encrypted file");
            byte[] salt = new byte[16];
            byte[] iv = new byte[16];
            byte[] check = new byte[16];
            in.readFully(salt);
            in.readFully(iv);
            in.readFully(check);
            SecretKeySpec key = deriveKey(password, salt);
            // The check is derived from the key, so a wrong password gives a different 16-byte
            // value and stops here.
            if (!Arrays.equals(check, passwordCheck(key)))
                throw new EncryptException("Password is incorrect");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            DataInputStream plain = new DataInputStream(new CipherInputStream(in, cipher));
            // The name comes from inside the ciphertext and goes through PathUtils.getFileName
            // before being joined to the source's folder.
            String name = PathUtils.getFileName(plain.readUTF());
            target = new File(source.getParentFile(), name);
            // Taken names get a numeric prefix: if "a.jpg" and "(1)a.jpg" exist, the output is
            // "(2)a.jpg".
            for (int i = 1; target.exists(); i++)
                target = new File(source.getParentFile(), "(" + i + ")" + name);
            try (OutputStream out = new FileOutputStream(target)) {
                copy(plain, out);
            }
        } catch (IOException | GeneralSecurityException e) {
            // Removes any partly written output; target is still null if the failure came before
            // the name was read.
            if (target != null)
                target.delete();
            throw new EncryptException(e.getMessage(), e);
        }
        outputPath = target.getPath();
        // The result only tells whether the encrypted source was deleted; the output exists either
        // way.
        return source.delete();
    }

    /** Encrypts the file into target; the name stored inside is the source's. */
    public static void encrypt(File source, File target, String password) throws EncryptException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(target));
             InputStream in = new FileInputStream(source)) {
            // A fresh salt and IV for each file, stored in the header so decrypt can rebuild the
            // key and cipher.
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16];
            byte[] iv = new byte[16];
            random.nextBytes(salt);
            random.nextBytes(iv);
            SecretKeySpec key = deriveKey(password, salt);
            out.writeInt(MAGIC);
            out.write(salt);
            out.write(iv);
            out.write(passwordCheck(key));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            DataOutputStream sealed = new DataOutputStream(new CipherOutputStream(out, cipher));
            sealed.writeUTF(source.getName());
            copy(in, sealed);
            // Closing the cipher stream writes the final padded block; closing only the outer
            // stream would leave it out.
            sealed.close();
        } catch (IOException | GeneralSecurityException e) {
            // Drops the partly written target on failure.
            target.delete();
            throw new EncryptException(e.getMessage(), e);
        }
    }

    private static SecretKeySpec deriveKey(String password, byte[] salt) throws GeneralSecurityException {
        // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output, used directly as an
        // AES-256 key.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private static byte[] passwordCheck(SecretKeySpec key) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getEncoded());
        // SHA-256 over the key bytes followed by the bytes of "eslock", cut to 16 bytes to fit the
        // header field.
        return Arrays.copyOf(digest.digest("eslock".getBytes()), 16);
    }

    /**
     * Copies to end of stream in 64 KiB chunks; neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
    }
}
