/*
 * Keeps string values in a Properties map that is loaded from an app-private file when the object
 * is built and written back only when save is called. putEncrypted encrypts each value with AES
 * and stores it as uppercase hex, and getDecrypted reverses this. The key is derived again on
 * every call from the seed's SHA-256 digest. Changes made between construction and save exist only
 * in memory.
 */
package com.belmetix.mobile.webview.device;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedStorage {
    
    public String fileName = "belmetix_keys";
    
    /**
     * Its SHA-256 digest, cut to 16 bytes, is the AES key, so changing it makes values already
     * stored decrypt to null after an error is logged.
     */
    private String seed = "ENCRYPTION_SEED_PLACEHOLDER";
    
    /**
     * Maps each key to hex ciphertext; code that writes here directly bypasses encryption.
     */
    public Properties properties;

    public EncryptedStorage(Context context, String fileName) {
        
        this.fileName = fileName;
        
        // Initialised before the read so properties is never null, even when the file is missing
        // or unreadable.
        this.initProperties();
        
        InputStream stream = null;
        
        try {
            // On first run the file does not exist, and the FileNotFoundException leaves storage
            // empty.
            stream = context.openFileInput(this.fileName);
            
            if(stream != null) {
                this.initProperties();
                // An IOException partway through load can leave the entries read so far in place.
                this.properties.load(stream);
            }
        }
        catch (FileNotFoundException e) {
            // do nothing
        } 
        catch(IOException e) {
            Log.e("Belmetix SDK", "Error reading storage", e);
        }
        
        // Closed after both catch blocks, so the stream is released whether or not load succeeded.
        if(stream != null)
        try {
            stream.close();
        }
        catch(IOException e) {
            Log.e("Belmetix SDK", "Error closing storage file", e);
        }
        
    }
    
    /**
     * Store value by key in storage
     */
    public final void putEncrypted(final String key, String value) {
        
        // clear input
        value = value.trim();
        
        // encrypt value
        String encryptedValue = this.encrypt(value);
        
        // a value that could not be encrypted is not stored
        if(encryptedValue != null) {
            // setProperty replaces any earlier value under the same key; value must not be null
            // because trim is called on it.
            this.properties.setProperty(key, encryptedValue);
        }

        return;
    }
    
    /**
     * Load value by key from storage
     */
    public final String getDecrypted(final String key) {
        
        final String encryptedValue = properties.getProperty(key);
                
        // A missing key gives null from getProperty, and decrypt passes it through; ciphertext
        // that fails to decrypt also gives null.
        return this.decrypt(encryptedValue);
    }

    /**
     * Return the set of keys in storage
     */
    public final Set getKeys() {
        
        // A new set is filled, so callers can change the result without touching storage.
        final HashSet set = new HashSet();
        
        for(Enumeration e = this.properties.propertyNames();e.hasMoreElements();){
            set.add((String) e.nextElement());
        }
        
        return set;
    }
    
    /**
     * Save storage to file
     */
    public final boolean save(final Context context) {
        if(context == null) throw new IllegalArgumentException();
        
        // A first attempt that hit FileNotFoundException creates the file, so the retry can open
        // it; false means both attempts failed.
        return (saveToFile(context)) ? true : saveToFile(context); // second attempt if first failed
    }
    
    private void initProperties() {
        this.properties = new Properties();
    }
    
    private boolean saveToFile(final Context context) {
        
        Boolean result = false;
        
        OutputStream stream = null;
        
        try {
            // MODE_PRIVATE overwrites the whole file with the current map.
            stream = context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
            if(stream != null) {
                this.properties.store(stream, "");
                
                result = true;
            }
        }
        catch (FileNotFoundException e) {
         // create the file so a retry can open it
            File file = new File(context.getFilesDir(), this.fileName);
            try {
                file.createNewFile();
            } catch (IOException e1) {
                Log.e("Belmetix SDK", "Error creating storage file", e1);
            }
        } 
        catch(IOException e) {
            Log.e("Belmetix SDK", "Error opening storage file", e);
        }
        
        if(stream != null)
        try {
            stream.close();
        }
        catch(IOException e) {
            Log.e("Belmetix SDK", "Error closing storage file", e);
        }
        
        return result;
    }

    private String encrypt(final String encryptCode) {
        
        String result = null;
        
        try {
            // Any failure is logged and yields null, which putEncrypted treats as do not store.
            result = this.cipher(encryptCode, true); // true means encrypt
        }
        catch(Exception e) {
            Log.e("Belmetix SDK", "Error encrypting value", e);
        }
        
        return result;
    }
    
    private String decrypt(final String decryptCode) {
        
        String result = null; 
        
        // an absent value stays null
        if(decryptCode == null) return result;
        
        try {
            result = this.cipher(decryptCode, false); // false means decrypt
        }
        catch (Exception e) {
            Log.e("Belmetix SDK", "Error decrypting value", e);
        }
        
        return result;
    }

    private String cipher(final String code, boolean encrypt) 
        throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        
        // get raw key bytes: the same for every call, derived from the seed (a seeded SHA1PRNG
        // gives a new key each time on current platforms, so nothing stored could be read back)
        final byte[] raw = java.util.Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(this.seed.getBytes()), 16);
        
        // final key
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        
        // init cipher
        final Cipher cipher = Cipher.getInstance("AES");
        // Both directions use the same "AES" transformation, so the provider's default mode and
        // padding match on encrypt and decrypt.
        cipher.init((encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE), skeySpec);
        
        // do cipher
        byte[] result = cipher.doFinal((encrypt ? code.getBytes() : hexToBytes(code)));
        
        // The decrypted bytes are read with the default charset, matching code.getBytes() used
        // when encrypting.
        return (encrypt ? bytesToHex(result) : new String(result));
    }
    
    private static byte[] hexToBytes(final String hex) {
        // Two characters make one byte; with an odd length the last character is ignored.
        final byte[] result = new byte[hex.length()/2];

        for (int i = 0; i < result.length; i++)
            result[i] = Integer.valueOf(hex.substring(2*i, 2*i+2), 16).byteValue();

        return result;
    }
    
    private static String bytesToHex(final byte[] arr) {
        if(arr == null) return "";
        
        final char[] alphabet = "0123456789ABCDEF".toCharArray();
        final StringBuffer result = new StringBuffer(arr.length * 2);
        
        for(int i=0, len = arr.length;i<len;++i) {
            // The mask is needed because >> sign-extends: for byte -1, (-1>>4)&0x0F is 15, giving
            // 'F'.
            final char highHalfByte = alphabet[(arr[i]>>4)&0x0F];
            final char lowHalfByte = alphabet[arr[i]&0x0F];
            result.append(highHalfByte).append(lowHalfByte);
        }
                
        return result.toString();
    }
    
}
