/*
 * Encrypts text with the embedded RSA public key and returns the ciphertext as Base64. Only the
 * holder of the matching private key can decrypt it.
 */
package com.brivivia.supersdk.utils;

import com.brivivia.supersdk.crypto.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    /**
     * 服务器公钥（X.509, Base64）。这是为服务器替身生成的密钥对的公钥，私钥只在 stubs/ 中。
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHrRrJS3VMGH+AfUH1u77rXUk8mDJj15NOJl+m9zoqTy7UgVTIyMwAUnmIc/WX1L4C/IhPo1IuE30qGuWAskF1gTfonX0Bv5DZfFEgKVSV8fct/LisK0LUGuNMmA7UU8iXZQgWBo7jHD1zAmN+rq8aeGiFm2EP0VMfJVC6MfYltQIDAQAB";

    /**
     * RSA（PKCS#1）加密，返回Base64文本
     */
    public static String getRASEncrypt(String text) {
        try {
            // The key is decoded and the cipher is built again on every call; nothing is cached
            // between calls.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits the input to the key's modulus length minus 11 bytes. Longer
            // text makes doFinal throw, and the error surfaces as an IllegalStateException.
            return Base64.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
