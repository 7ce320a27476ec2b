/*
 * Tests PGP key generation, key lookup, file encryption and decryption, and passphrase change. One
 * key pair is made once for the class and kept in a class-wide temporary folder. Every test reads
 * the rings back by path and unlocks the secret key with its passphrase through privateKey.
 * Encrypted files are checked through dekryptfile, which returns "" on success and an error
 * message otherwise. Because all tests share the folder, each writes under its own file names.
 */
package ch.x911.android.pgp.lib.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.spongycastle.openpgp.PGPEncryptedData;
import org.spongycastle.openpgp.PGPEncryptedDataGenerator;
import org.spongycastle.openpgp.PGPException;
import org.spongycastle.openpgp.PGPLiteralData;
import org.spongycastle.openpgp.PGPLiteralDataGenerator;
import org.spongycastle.openpgp.PGPPrivateKey;
import org.spongycastle.openpgp.PGPPublicKey;
import org.spongycastle.openpgp.PGPSecretKeyRingCollection;
import org.spongycastle.openpgp.PGPSignature;
import org.spongycastle.openpgp.PGPUtil;
import org.spongycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.spongycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator;
import org.spongycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PGPTest {

    /**
     * A class rule, so the folder lives as long as the keys made once in makeKeys; it must be
     * static for that.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static String secret;
    private static String pub;
    private static final PGP pgp = new PGP();

    @BeforeClass
    public static void makeKeys() throws Exception {
        secret = tmp.getRoot() + "/secret.asc";
        pub = tmp.getRoot() + "/public.asc";
        // genkeys writes an armored secret ring and public ring to the two paths and reports
        // success as a boolean.
        assertTrue(pgp.genkeys("Alice Muster <alice@example.org>", secret, pub, "first pass"));
    }

    private static String file(String name, byte[] content) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), content);
        return f.getPath();
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * Reads the secret key from the ring file and unlocks it; a wrong passphrase throws
     * PGPException instead of returning null.
     */
    private static PGPPrivateKey privateKey(String keyring, String pass) throws Exception {
        return pgp.findPrivateKey(PGP.readSecretKey(keyring), pass.toCharArray());
    }

    @Test
    public void keysAreMadeAndReadBack() throws Exception {
        PGPPublicKey key = PGP.readPublicKey(pub);
        assertTrue(key.isEncryptionKey());
        assertEquals("Alice Muster <alice@example.org>", key.getUserIDs().next());
        // The self-signature on the generated key uses SHA-256.
        assertEquals(PGPUtil.SHA256, ((PGPSignature) key.getSignatures().next()).getHashAlgorithm());
        // Both files hold the same key, so the ids match.
        assertEquals(key.getKeyID(), PGP.readSecretKey(secret).getKeyID());
        assertNotNull(privateKey(secret, "first pass"));
        // A null secret key gives null rather than an exception.
        assertNull(pgp.findPrivateKey(null, "x".toCharArray()));
        try {
            privateKey(secret, "wrong pass");
            throw new AssertionError("a wrong passphrase opened the key");
        } catch (PGPException expected) {
        }
    }

    @Test
    public void findSecretKeyFindsTheKeyByItsId() throws Exception {
        try (InputStream in = new FileInputStream(secret)) {
            PGPSecretKeyRingCollection keys = new PGPSecretKeyRingCollection(
                    PGPUtil.getDecoderStream(in), new JcaKeyFingerprintCalculator());
            long id = PGP.readPublicKey(pub).getKeyID();
            assertNotNull(pgp.findSecretKey(keys, id, "first pass".toCharArray()));
            // id + 1 matches no key in the collection, so the lookup gives null.
            assertNull(pgp.findSecretKey(keys, id + 1, "first pass".toCharArray()));
        }
    }

    @Test
    public void aFileIsEncryptedAndDecryptedBackToTheSameBytes() throws Exception {
        // 300000 bytes of a changing pattern (i * 31 cut to a byte), so that a skipped or repeated
        // block would show up in the comparison.
        byte[] content = new byte[300000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        String plain = file("plain.bin", content);
        String crypt = tmp.getRoot() + "/plain.bin.pgp";
        assertTrue(pgp.kryptfile(plain, crypt, pub, false));
        assertTrue(new File(crypt).length() > 0);

        String back = tmp.getRoot() + "/back.bin";
        assertEquals("", pgp.dekryptfile(crypt, back, privateKey(secret, "first pass")));
        assertArrayEquals(content, read(back));

        // A missing input file gives false rather than an exception.
        assertFalse(pgp.kryptfile(tmp.getRoot() + "/none.bin", tmp.getRoot() + "/none.pgp", pub, false));

        // A file damaged on its way fails the integrity check and leaves no output.
        byte[] damaged = read(crypt);
        // Flips the lowest bit of the middle byte of the ciphertext.
        damaged[damaged.length / 2] ^= 1;
        String broken = tmp.getRoot() + "/broken.bin";
        assertEquals("message failed integrity check",
                pgp.dekryptfile(file("damaged.pgp", damaged), broken, privateKey(secret, "first pass")));
        assertFalse(new File(broken).exists());
    }

    @Test
    public void encryptFileAndTheOldVersionAreReadByDekryptfile() throws Exception {
        String plain = file("text.txt", "hello pgp".getBytes());
        PGPPublicKey key = PGP.readPublicKey(pub);
        String crypt1 = tmp.getRoot() + "/text1.pgp";
        try (FileOutputStream out = new FileOutputStream(crypt1)) {
            pgp.encryptFile(out, plain, key, true, crypt1);
        }
        String crypt2 = tmp.getRoot() + "/text2.pgp";
        // Two different writers are run, and both outputs must be readable by the same
        // dekryptfile.
        pgp.encryptFileOLDVERSION(new FileOutputStream(crypt2), plain, key, true, true);
        for (String crypt : new String[]{crypt1, crypt2}) {
            String back = crypt + ".txt";
            // The return value is ignored here; a failed decryption shows up in the content check.
            pgp.dekryptfile(crypt, back, privateKey(secret, "first pass"));
            assertEquals("hello pgp", new String(read(back)));
        }
    }

    @Test
    public void aMessageForSeveralRecipientsIsReadWithTheKeyMeantForThisOne() throws Exception {
        String bob = tmp.getRoot() + "/bob.asc";
        assertTrue(pgp.genkeys("Bob <bob@example.org>", tmp.getRoot() + "/bobsecret.asc", bob, "bob pass"));
        String crypt = tmp.getRoot() + "/both.pgp";
        // Builds by hand a message with one session-key packet per recipient, so dekryptfile has
        // to find the packet for the key it was given.
        PGPEncryptedDataGenerator enc = new PGPEncryptedDataGenerator(new BcPGPDataEncryptorBuilder(PGPEncryptedData.AES_256)
                .setWithIntegrityPacket(true).setSecureRandom(new SecureRandom()));
        enc.addMethod(new BcPublicKeyKeyEncryptionMethodGenerator(PGP.readPublicKey(pub)));
        enc.addMethod(new BcPublicKeyKeyEncryptionMethodGenerator(PGP.readPublicKey(bob)));
        try (FileOutputStream out = new FileOutputStream(crypt)) {
            java.io.OutputStream data = new PGPLiteralDataGenerator().open(enc.open(out, new byte[4096]),
                    PGPLiteralData.BINARY, "both.txt", new Date(), new byte[4096]);
            data.write("for Alice and Bob".getBytes());
            // The literal-data stream must be closed before the encryption stream so the inner
            // packets are finished first.
            data.close();
            enc.close();
        }
        String back = crypt + ".txt";
        assertEquals("", pgp.dekryptfile(crypt, back, privateKey(secret, "first pass")));
        assertEquals("for Alice and Bob", new String(read(back)));
    }

    @Test
    public void aChangedPassphraseOpensTheKeyAndTheOldOneNoLonger() throws Exception {
        String changed = tmp.getRoot() + "/changed.asc";
        // A wrong old passphrase gives false and writes no output file.
        assertFalse(pgp.keypasswordchange(secret, changed, "wrong pass", "second pass"));
        assertFalse(new File(changed).exists());
        assertTrue(pgp.keypasswordchange(secret, changed, "first pass", "second pass"));
        assertNotNull(privateKey(changed, "second pass"));
        try {
            privateKey(changed, "first pass");
            throw new AssertionError("the old passphrase still opens the key");
        } catch (PGPException expected) {
        }
    }
}
