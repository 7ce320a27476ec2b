/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both public methods get their cipher from getCypher, built from the
 * caller's key bytes and the class's fixed IV. A string encrypted with one key therefore decrypts
 * only with that same key.
 */
package ch.x911.android.pgp.lib.security;

import ch.x911.android.pgp.lib.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	/**
	 * The same IV is used for every call, so encrypt and decrypt agree without storing it next to
	 * the ciphertext. Its 16 ASCII characters give the 16 bytes that CBC needs.
	 */
	private final static String IV= "JYEDFHDGJDAFDESG";
	
	public final static String K5= "YOUR_AES_KEY";
	
	 public String encrypt(String value,String key) {
		 Cipher cipher=null;
		 // The key bytes come from the platform default charset and must number 16, 24 or 32. For
		 // example, a 16-character ASCII key gives AES-128.
		 SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		 cipher= getCypher(skeySpec, new IvParameterSpec(IV.getBytes()),Cipher.ENCRYPT_MODE);
		 
		 byte[] encrypted=null;
		 byte[] r=null;
		 try {
             r = value.getBytes("UTF8");
         } catch (Exception e) {
         }
		 
		 try {
			encrypted =cipher.doFinal(r);
		} catch (Exception e) {
		}
		 
		return  Base64.encodeToString(encrypted, false);
		 
	 }
	 
	 public String decrypt(String encrypted,String key) {
		 Cipher cipher=null;
		 SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		 cipher= getCypher(skeySpec, new IvParameterSpec(IV.getBytes()),Cipher.DECRYPT_MODE);
		 
		 byte[] decrypted=null;
		 byte[] decoded=null;
		 String result="";
		 try {
			decoded=Base64.decode(encrypted);
         } catch (Exception e) {
         }
		 
		 // Text that this key cannot decrypt, such as a wrong key or damaged text, gives null.
		 try {
			 decrypted=cipher.doFinal(decoded);
		} catch (Exception e) {
			return null;
		}
		 
		 try {
			result=new String(decrypted,"UTF8");
		} catch (Exception e) {
			result="";
		}
		return result;
	 }
	 
	 
	 private Cipher getCypher(final SecretKeySpec key,final IvParameterSpec iv,final int mode) {
		 Cipher cipher=null;
		 try {
			cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (Exception e) {}
		 
		 // A key of a length AES does not take is thrown to the caller with its cause.
		 try {
			cipher.init(mode, key,iv);
		} catch (Exception e) {throw new IllegalArgumentException("AES: " + e.getMessage(), e);}
		 
		 return cipher;
	 }
			
	 
}
