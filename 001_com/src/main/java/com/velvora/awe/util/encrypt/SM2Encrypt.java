package com.velvora.awe.util.encrypt;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM2 encryption of the passwords that the pages send (curve sm2p256v1, ciphertext C1C3C2 in hex).
 * The key pair is made when the class loads; pages encrypt with getPublicKey().
 */
public class SM2Encrypt {
	private static final ECDomainParameters DOMAIN;
	private static final AsymmetricCipherKeyPair KEYS;

	static {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		DOMAIN = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
		ECKeyPairGenerator generator = new ECKeyPairGenerator();
		generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
		KEYS = generator.generateKeyPair();
	}

	/** The public key as the hex of its uncompressed point ("04" + x + y). */
	public static String getPublicKey() {
		return Hex.toHexString(((ECPublicKeyParameters) KEYS.getPublic()).getQ().getEncoded(false));
	}

	/** Decrypts a hex ciphertext whose point C1 comes without its leading "04", as the pages send it. */
	public static char[] decryptChars(String cipherHex) throws Exception {
		byte[] data = Hex.decode("04" + cipherHex.trim());
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(false, (ECPrivateKeyParameters) KEYS.getPrivate());
		byte[] plain = engine.processBlock(data, 0, data.length);
		CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(plain));
		char[] result = new char[chars.remaining()];
		chars.get(result);
		return result;
	}
}
