/*
 * Encrypts and decrypts byte arrays of any length with RSA by splitting them into blocks, with one
 * cipher call per block. Keys arrive as streams holding Java-serialized key objects, which are
 * read before the cipher is set up. Encrypt writes a run of fixed-size ciphertext blocks that
 * decrypt walks in the same order.
 */
package com.velvora.awe.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/** 
 * RSA 
 */  
public class RSACoder{
	
	/**
	 * Largest plaintext per block: 256 minus the 11 bytes that PKCS#1 v1.5 padding needs.
	 */
	private static final int BLOCK_SIZE=245;
	
	/**
	 * Ciphertext size of one block, equal to the modulus size of a 2048-bit key.
	 */
	private static final int OUTPUT_BLOCK_SIZE=256;
	
	// source: byte array
	//return: data stream
	public static InputStream getInputStream(byte[] source){
        ByteArrayInputStream bis =new ByteArrayInputStream(source);
        return bis;
	}
	
	//Input stream to byte array
  public static byte[] getBytes(InputStream is) throws IOException {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024 * 10];
      int len = is.read(buffer);
      while(len>-1){
      		bos.write(buffer, 0, len);
      		len = is.read(buffer);
      }
      return bos.toByteArray();
  }
  
	//Encrypt block by block, use public key
	public static byte[] encrypt(byte[] ptext,InputStream publicKey) throws Exception{
		ObjectInputStream oin = new ObjectInputStream(publicKey);
		RSAPublicKey key = (RSAPublicKey)oin.readObject();
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");  
    cipher.init(Cipher.ENCRYPT_MODE, key);
    int blockCount = ptext.length / BLOCK_SIZE;
    //If there are remaining bytes, one more encrypted block is needed
    int leftSize = ptext.length % BLOCK_SIZE;//Take the remaining bytes
    // For 500 input bytes, blockCount is 2 and leftSize is 10, so three blocks give 768 output
    // bytes, with the last one written at offset 512.
    byte[] stext = new byte[(leftSize==0?blockCount:(blockCount+1))*OUTPUT_BLOCK_SIZE];
    for(int index=0;index<blockCount;index++){
    	cipher.doFinal(ptext, index*BLOCK_SIZE, BLOCK_SIZE, stext, index*OUTPUT_BLOCK_SIZE);
    }
    if(leftSize!=0) {
    	cipher.doFinal(ptext, blockCount*BLOCK_SIZE, leftSize, stext, blockCount*OUTPUT_BLOCK_SIZE);
    }
    return stext;
  }  
	//Decrypt to byte array, use private key
	public static byte[] decrypt(byte[] stext,InputStream privateKey) throws Exception{
		ObjectInputStream oin = new ObjectInputStream(privateKey);
		RSAPrivateKey key = (RSAPrivateKey)oin.readObject();
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");  
    cipher.init(Cipher.DECRYPT_MODE, key);
    // Each 256-byte block decrypts to the plaintext chunk it came from, so full blocks add 245
    // bytes and the final block may add fewer.
    int blockCount = stext.length / OUTPUT_BLOCK_SIZE;

    ByteArrayOutputStream bos = new ByteArrayOutputStream(stext.length);
    for(int index=0;index<blockCount;index++){
    	bos.write(cipher.doFinal(stext, index*OUTPUT_BLOCK_SIZE, OUTPUT_BLOCK_SIZE));
    }

    byte[] btext = bos.toByteArray();
    bos.close();
    return btext;
  }
	
}
