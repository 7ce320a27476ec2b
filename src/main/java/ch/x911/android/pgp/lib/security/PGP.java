/*
 * Runs OpenPGP file operations on the Spongy Castle library: RSA key pair generation into armored
 * key files, secret key passphrase changes, and file encryption and decryption. kryptfile takes
 * the first encryption-capable key found by readPublicKey and streams the input through
 * encryptFile into AES-256 encrypted literal data. dekryptfile opens the input and hands it to
 * decryptFile, which unwraps the packets down to the literal data and writes it to the output
 * file. The private key that decryption needs comes from findSecretKey or findPrivateKey. Public
 * methods mostly report failure through a return value, false or a message string, rather than by
 * throwing.
 */
package ch.x911.android.pgp.lib.security;

import ch.x911.android.pgp.lib.IOS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Date;
import java.util.Iterator;

import org.spongycastle.bcpg.ArmoredInputStream;
import org.spongycastle.bcpg.ArmoredOutputStream;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.KeyGenerationParameters;
import org.spongycastle.crypto.generators.RSAKeyPairGenerator;
import org.spongycastle.crypto.params.RSAKeyGenerationParameters;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.openpgp.PGPCompressedData;
import org.spongycastle.openpgp.PGPEncryptedData;
import org.spongycastle.openpgp.PGPEncryptedDataGenerator;
import org.spongycastle.openpgp.PGPEncryptedDataList;
import org.spongycastle.openpgp.PGPException;
import org.spongycastle.openpgp.PGPKeyPair;
import org.spongycastle.openpgp.PGPLiteralData;
import org.spongycastle.openpgp.PGPLiteralDataGenerator;
import org.spongycastle.openpgp.PGPOnePassSignatureList;
import org.spongycastle.openpgp.PGPPrivateKey;
import org.spongycastle.openpgp.PGPPublicKey;
import org.spongycastle.openpgp.PGPPublicKeyEncryptedData;
import org.spongycastle.openpgp.PGPPublicKeyRing;
import org.spongycastle.openpgp.PGPPublicKeyRingCollection;
import org.spongycastle.openpgp.PGPSecretKey;
import org.spongycastle.openpgp.PGPSecretKeyRing;
import org.spongycastle.openpgp.PGPSecretKeyRingCollection;
import org.spongycastle.openpgp.PGPSignature;
import org.spongycastle.openpgp.PGPUtil;
import org.spongycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.spongycastle.openpgp.operator.PublicKeyDataDecryptorFactory;
import org.spongycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.spongycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.spongycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.spongycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.spongycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.spongycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.spongycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.spongycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator;
import org.spongycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.spongycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.spongycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.spongycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.spongycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
import org.spongycastle.util.io.Streams;

public class PGP {
    private String DIR= "";
    private String JAVA= "";
    private String OS= "";
    private String DS= "";
    private final String LL= "\r\n";
    private String CONFIG= "";
    private String FILES= "";
    private final char quoteChar='\"';

    public PGP() {
        init();
    }

    /**
     * Fills the path fields from system properties. OS holds the first three letters of os.name in
     * upper case, so "Linux" gives "LIN". DIR is a torhamer folder under the user's home, and JAVA
     * is the java binary under java.home.
     */
    private void init(){
        /* Setzt den Pfad und Dirs */
        OS= System.getProperty("os.name").substring(0,3).toUpperCase();
        DS= System.getProperty("file.separator");
        DIR=System.getProperty("user.home")+DS+"torhamer";
        JAVA=System.getProperty("java.home")+DS+"bin"+DS+"java";
    }

    /**
     * Builds the whole literal data packet for the file in memory first, so the encrypted stream
     * can be opened with its exact length; memory use grows with the file size. The provider
     * insertion is repeatable because insertProviderAt does nothing when a provider of that name
     * is already installed.
     */
    public void encryptFileOLDVERSION(OutputStream out,String fileName,PGPPublicKey encKey,
    boolean armor, boolean withIntegrityCheck ) throws IOException,NoSuchProviderException,PGPException{
        Security.insertProviderAt(new BouncyCastleProvider(),1);

        if(armor){out= new ArmoredOutputStream(out); }

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        PGPUtil.writeFileToLiteralData( bOut, PGPLiteralData.BINARY,new File(fileName));

        PGPEncryptedDataGenerator encGen;
        encGen= new PGPEncryptedDataGenerator(
                new JcePGPDataEncryptorBuilder(PGPEncryptedData.AES_256).setWithIntegrityPacket(withIntegrityCheck).setSecureRandom(new SecureRandom() ).setProvider("SC")
        );
        encGen.addMethod( new JcePublicKeyKeyEncryptionMethodGenerator(encKey).setProvider("SC") );

        byte[] bytes= bOut.toByteArray();
        // Opening with a known length writes one fixed-length encrypted packet, and cOut must
        // receive exactly these bytes before it is closed.
        OutputStream cOut =encGen.open(out,bytes.length);

        cOut.write(bytes);

        cOut.close();

        // Closing out also closes the caller's stream; with armor on, it first writes the armor
        // trailer.
        out.close();

    }

    /**
     * Reads an armored secret key ring, re-encrypts its master secret key under the new passphrase
     * and writes that key armored to outputFileName. It returns false if parsing, decryption with
     * the old passphrase, or writing fails.
     */
    public boolean keypasswordchange(String keyringFilename,String outputFileName,String oldpassphrase,String newpassphrase){
        IOS FN= new IOS();
        char[] passwd = oldpassphrase.toCharArray();
        char[] newpasswd = newpassphrase.toCharArray();

        ArmoredInputStream ai1 = null;
        ByteArrayOutputStream fos = null;
        byte[] secretKey = null;
        ByteArrayInputStream bais=null;

        try {
            String file=FN.readfile(keyringFilename);
            bais = new ByteArrayInputStream(file.getBytes());
            // The true flag makes the armored stream read the armor header lines, so only the
            // dearmored packet bytes reach fos one byte at a time.
            ai1 = new ArmoredInputStream( bais, true );
            fos = new ByteArrayOutputStream();

            int c1;
            while ( ( c1 = ai1.read() ) >= 0 )
                fos.write( c1 );

            secretKey = fos.toByteArray();
        } catch (Exception e) {
        }

        // Each close is wrapped on its own, so a stream still null after an early read failure
        // does not stop the others from closing.
        try { fos.close(); } catch (Exception e) {}
        try { ai1.close(); } catch (Exception e) {}
        try { bais.close(); } catch (Exception e) {}


        try {

            // The bytes must form one secret key ring. getSecretKey gives its master key, and
            // copyWithNewPassword keeps that key's encryption algorithm while changing only the
            // passphrase.
            PGPSecretKeyRing secRing= new PGPSecretKeyRing( secretKey, new BcKeyFingerprintCalculator());

            //Auf SecKey zugreifen
            PGPSecretKey secKey =secRing.getSecretKey();

            //Passwort des Keys ändern
            secKey = PGPSecretKey.copyWithNewPassword(
                    secKey,
                    new JcePBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider() ).build( passwd ),
                    new BcPBESecretKeyEncryptorBuilder( secKey.getKeyEncryptionAlgorithm() ).build( newpasswd ) );

            //Key speichern
            byte[] secretKeyByte = secKey.getEncoded();

            //Output to File: Armored
            OutputStream outputFileStream = new FileOutputStream(outputFileName);
            ArmoredOutputStream armoredOutputStream = new ArmoredOutputStream( outputFileStream );
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream( armoredOutputStream );
            // Only the master key's encoding is written, so other keys in the ring are not carried
            // into the output file. Closing the buffered stream flushes into the armor stream,
            // which writes the trailer.
            bufferedOutputStream.write(secretKeyByte);
            bufferedOutputStream.close();
            armoredOutputStream.close();
        } catch (Exception e){return false;}
        return true;
    }

    /**
     * Opens the file, delegates to the stream version and closes the file in finally, even when
     * parsing throws.
     */
    static PGPSecretKey readSecretKey( String fileName ) throws IOException, PGPException {
        InputStream input = new BufferedInputStream( new FileInputStream(fileName) ) ;
        try { return readSecretKey(input); } finally { input.close(); }
    }


    public static PGPPublicKey readPublicKey( String fileName ) throws IOException, PGPException {
        InputStream input = new BufferedInputStream( new FileInputStream(fileName) ) ;
        try { return readPublicKey(input); } finally { input.close(); }
    }

    /**
     * PGPUtil.getDecoderStream accepts both armored and binary input. Rings and keys are walked in
     * file order, and the first key with isEncryptionKey set is returned, so a master RSA_GENERAL
     * key wins over later subkeys. If there is no such key, IllegalArgumentException is thrown.
     */
    static PGPPublicKey readPublicKey( InputStream in ) throws IOException, PGPException {
        PGPPublicKeyRingCollection pgpRings = new PGPPublicKeyRingCollection(
                PGPUtil.getDecoderStream(in), new JcaKeyFingerprintCalculator() ) ;

        Iterator keyRingIter = pgpRings.getKeyRings();
        while ( keyRingIter.hasNext() ){
            PGPPublicKeyRing keyRing = (PGPPublicKeyRing)keyRingIter.next();

            Iterator keyIter = keyRing.getPublicKeys();
            while ( keyIter.hasNext() ){
                PGPPublicKey pubKey = (PGPPublicKey)keyIter.next();

                if ( pubKey.isEncryptionKey() ){
                    return pubKey;
                }
            }

        }

        throw new IllegalArgumentException("Can't find encryption key in key ring.");
    }

    /**
     * Works like readPublicKey but returns the first secret key that can sign. If no key
     * qualifies, it throws IllegalArgumentException.
     */
    static PGPSecretKey readSecretKey( InputStream in ) throws IOException, PGPException {
        PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(
                PGPUtil.getDecoderStream(in), new JcaKeyFingerprintCalculator() ) ;

        Iterator keyRingIter = pgpSec.getKeyRings();
        while ( keyRingIter.hasNext() ){
            PGPSecretKeyRing keyRing = (PGPSecretKeyRing)keyRingIter.next();

            Iterator keyIter = keyRing.getSecretKeys();
            while ( keyIter.hasNext() ){
                PGPSecretKey key = (PGPSecretKey)keyIter.next();

                if ( key.isSigningKey() ){
                    return key;
                }
            }
        }
        throw new IllegalArgumentException("Can't find signing key in key ring.");
    }


    /**
     * Decrypts one public-key encrypted OpenPGP message into outFileName. Every failure reaches
     * the caller as an IOException carrying only the message text, after the message is printed to
     * stderr.
     */
    private void decryptFile( InputStream in, PGPPrivateKey pgpKey,String outFileName ) throws IOException, NoSuchProviderException
    {
        in = PGPUtil.getDecoderStream(in);

        PGPPublicKeyEncryptedData pbe = null;
        InputStream clear = null;

        try {
            JcaPGPObjectFactory pgpFactory = new JcaPGPObjectFactory(in);
            PGPEncryptedDataList enc;

            Object o = pgpFactory.nextObject();

            //
            // the first object might be a PGP marker packet.
            //
            if ( o instanceof PGPEncryptedDataList ) {
                enc = (PGPEncryptedDataList)o;
            } else {
                enc = (PGPEncryptedDataList)pgpFactory.nextObject();
            }

            Iterator it = enc.getEncryptedDataObjects();
            // the packet for this key, else the last one
            while (it.hasNext()) {
                pbe = (PGPPublicKeyEncryptedData)it.next();
                // Stops at the packet whose key ID matches the private key; otherwise pbe ends as
                // the last packet in the list.
                if ( pgpKey != null && pbe.getKeyID() == pgpKey.getKeyID() ) break;
            }

            // A null key is turned into an IOException by the catch below, before any decryption
            // is tried.
            if ( pgpKey == null )
                throw new IllegalArgumentException("secret key for message not found.");
        }
        catch ( Exception E ){
            System.err.println(E.getMessage());
            throw new IOException(E.getMessage());
        }

        PublicKeyDataDecryptorFactory dataDecryptorFactory = null;
        try {
            dataDecryptorFactory = new JcePublicKeyDataDecryptorFactoryBuilder().setProvider("SC").build(pgpKey);
        } catch (Exception E ){
            System.err.println(E.getMessage());
            throw new IOException(E.getMessage());
        }

        try {
            // The private key first decrypts the session key here, so a key that does not fit the
            // packet fails at this step.
            clear = pbe.getDataStream( dataDecryptorFactory );
        } catch (Exception E ){
            System.err.println(E.getMessage());
            throw new IOException(E.getMessage());
        }



        try {
            JcaPGPObjectFactory plainFactory = new JcaPGPObjectFactory(clear);

            Object message = plainFactory.nextObject();

            // Only one level of compression is unwrapped; the next object must then be the literal
            // data.
            if (message instanceof PGPCompressedData) {
                PGPCompressedData cData = (PGPCompressedData)message;
                JcaPGPObjectFactory pgpFact = new JcaPGPObjectFactory(cData.getDataStream());

                message = pgpFact.nextObject();
            }

            if (message instanceof PGPLiteralData) {
                PGPLiteralData ld = (PGPLiteralData)message;

                InputStream unc = ld.getInputStream();

                /* Output ist eine Datei, welche immer neu überschrieben wird. */
                OutputStream out = new BufferedOutputStream( new FileOutputStream(outFileName) ) ;

                // The plaintext is written out before the integrity check, because the check needs
                // the whole stream read. When the check fails, the written file is deleted and an
                // exception follows.
                Streams.pipeAll(unc,out);

                out.close();

                if ( pbe.isIntegrityProtected() ) {
                    if ( !pbe.verify() )  {
                        System.err.println("message failed integrity check");
                        new File(outFileName).delete();
                        throw new PGPException("message failed integrity check");
                    }  else  {
                        System.err.println("message integrity check passed");                    }
                }
                else {
                    System.err.println("no message integrity check");
                }
            }
            else if ( message instanceof PGPOnePassSignatureList ) {
                // Signed messages and any other packet types are rejected rather than partly
                // written.
                throw new PGPException("encrypted message contains a signed message - not literal data.");
            }
            else {
                throw new PGPException("message is not a simple encrypted file - type unknown.");
            }
        }
        catch (PGPException e) {
            // Only PGPException is converted here; IOExceptions from the file streams pass to the
            // caller unchanged.
            System.err.println(e);
            if (e.getUnderlyingException() != null) {
                e.getUnderlyingException().printStackTrace();
            }
            throw new IOException(e.getMessage());
        }

    }

    /*********************************************************
     *          Public Methods
     ***********************************************************/
    public String dekryptfile(String inputFileName,String outputFileName,PGPPrivateKey prvKey) {
        // Returns an empty string on success, otherwise the exception's message, which can itself
        // be null. If opening the input fails, is stays null and the close in the catch is
        // swallowed.
        InputStream is=null;
        try {
            is= new BufferedInputStream( new FileInputStream(inputFileName) ) ;
            decryptFile(is,prvKey,outputFileName);
            is.close();
        } catch (Exception E) {try{is.close();}catch(Exception e){} return E.getMessage();}
        return "";
    }


    /**
     * Looks up the secret key with this ID across all rings in the collection and returns null
     * when none matches. A wrong passphrase makes extractPrivateKey throw PGPException. The
     * decryptor asks for the SC provider by name.
     */
    public PGPPrivateKey findSecretKey( PGPSecretKeyRingCollection pgpSec, long keyID,char[] pass)
            throws PGPException, NoSuchProviderException{

        PGPSecretKey pgpSecKey = pgpSec.getSecretKey(keyID);

        if (pgpSecKey == null) {
            return null;
        }

        return pgpSecKey.extractPrivateKey( new JcePBESecretKeyDecryptorBuilder().setProvider("SC").build(pass) );
    }

    /**
     * Writes the file as one literal data packet named after the file and dated with its
     * last-modified time. The given buffer sets the size of the partial packets used to stream the
     * content.
     */
    public static void writeFileToLiteralData(OutputStream out,char fileType,File file,byte[] buffer)throws IOException{
        PGPLiteralDataGenerator lData= new PGPLiteralDataGenerator();
        OutputStream pOut = lData.open( out,fileType,file.getName(),new Date( file.lastModified() ), buffer );

        FileInputStream in= new FileInputStream(file);
        int len;
        while( (len=in.read(buffer) ) >0 ){
            pOut.write(buffer,0,len);
        }

        lData.close();
        in.close();
    }

    /**
     * Unlocks the secret key with the passphrase through the Bc builders, so no named provider is
     * needed. A null key gives null.
     */
    public PGPPrivateKey findPrivateKey(PGPSecretKey pgpSecKey,char[] pass) throws PGPException{
        if(pgpSecKey==null){
            return null;
        }
        return  pgpSecKey.extractPrivateKey( new BcPBESecretKeyDecryptorBuilder( new BcPGPDigestCalculatorProvider()).build( pass ));
    }

    /**
     * @param identity
     * @param keyringSecretFileName
     * @param keyringPublicFileName
     * @param passphrase
     * @return
     */
    public boolean genRSAkeys(String identity,String keyringSecretFileName,String keyringPublicFileName,String passphrase) {
        // Key generation runs outside the try below, so only the wrapping and writing steps are
        // reported as false.
        RSAKeyPairGenerator RSAgen= null;
        IOS FN=new IOS();
        char[] passwd = passphrase.toCharArray();

        //Generiere Keys
        Security.insertProviderAt(new BouncyCastleProvider(),1);

        RSAgen= new RSAKeyPairGenerator();
        // Public exponent 17 with a 3072-bit modulus, and a certainty of 25 for the probabilistic
        // prime tests.
        KeyGenerationParameters RSAGenParams= new RSAKeyGenerationParameters( BigInteger.valueOf(0x11),new SecureRandom(),3072,25 );
        RSAgen.init( RSAGenParams);
        AsymmetricCipherKeyPair keyPair= RSAgen.generateKeyPair();

        try{
            // The pair is stamped with the current time as creation date. PGPSecretKey
            // self-certifies the identity as user ID with a SHA-256 signature and locks the secret
            // part with AES-256 under the passphrase.
            PGPKeyPair RSAKeyPair= new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL,keyPair,new Date() );

            PGPSecretKey secKey= new PGPSecretKey(
                    PGPSignature.DEFAULT_CERTIFICATION,
                    RSAKeyPair,
                    identity,
                    null,
                    null,
                    new BcPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, PGPUtil.SHA256),
                    new BcPBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_256).build(passwd)
            );

            //Speichere Keys
            PGPPublicKey pubKey= secKey.getPublicKey();

            //Secret Key speichern
            byte[] secretKeyByte = secKey.getEncoded();

            //Output to File: Armored
            OutputStream outputFileStream = new FileOutputStream(keyringSecretFileName);
            // The secret key file is written first, so a failure while writing the public file
            // leaves the secret file in place and still returns false.
            ArmoredOutputStream armoredOutputStream = new ArmoredOutputStream( outputFileStream );
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream( armoredOutputStream );
            bufferedOutputStream.write(secretKeyByte);
            bufferedOutputStream.close();
            armoredOutputStream.close();

            //Public Key speichern
            byte[] secretPubByte = pubKey.getEncoded();

            //Output to File: Armored
            OutputStream outputFileStream2 = new FileOutputStream(keyringPublicFileName);
            // The public file holds only the public key with its certified user ID, armored the
            // same way.
            ArmoredOutputStream armoredOutputStream2 = new ArmoredOutputStream( outputFileStream2 );
            BufferedOutputStream bufferedOutputStream2 = new BufferedOutputStream( armoredOutputStream2 );
            bufferedOutputStream2.write(secretPubByte);
            bufferedOutputStream2.close();
            armoredOutputStream2.close();
        } catch (Exception e){return false;}
        return true;
    }

    /**
     * Delegates to genRSAkeys, so RSA is the only key type produced.
     */
    public boolean genkeys(String identity,String keyringSecretFileName,String keyringPublicFileName,String passphrase){
        return genRSAkeys(identity,keyringSecretFileName,keyringPublicFileName,passphrase);
    }

    /**
     * Encrypts inputFileName to the first encryption key in publicKeyFileName and writes binary,
     * not armored, OpenPGP data to outputFileName. It returns false on any exception.
     */
    public boolean kryptfile( String inputFileName,String outputFileName,String publicKeyFileName,boolean CLEARTEXT){
        Security.insertProviderAt(new BouncyCastleProvider(),1);
        FileInputStream in1 = null;
        FileOutputStream ou1 = null;
        try {
            in1 = new FileInputStream( publicKeyFileName );
            ou1 = new FileOutputStream( outputFileName );

            PGPPublicKey encryptKey = readPublicKey(in1);
            // The true argument turns on the integrity packet, which decryptFile later checks with
            // verify.
            encryptFile(ou1,inputFileName,encryptKey,true,outputFileName);    //True= Content Integrity
            in1.close();
            ou1.close();
        }catch (Exception e){
            // Any failure, such as a missing input or key file, is told by false.
            try{in1.close();}catch(Exception e1){}
            try{ou1.close();}catch(Exception e1){}
            return false;
        }
        return true;
    }

    //Verschlüsselt ein Stream
    public void encryptFile(FileOutputStream out,String fileName,PGPPublicKey encKey,
            boolean withIntegrityCheck,String outputFileName
            ) throws IOException,NoSuchProviderException,PGPException{

        // Streams the file through AES-256 encryption in partial-length packets with 1 MiB
        // buffers, so memory use does not grow with the file size.
        Security.insertProviderAt(new BouncyCastleProvider(),1);

        File inputfile = new File(fileName);
        OutputStream ENCout=null;
        BufferedInputStream in=null;

        try {
            in = new BufferedInputStream( new FileInputStream(inputfile));
        } catch (Exception E) {throw new IOException(E.getMessage());}

        OutputStream bufferedOut=null;
        PGPEncryptedDataGenerator encGen=null;
        try{

            encGen= new PGPEncryptedDataGenerator(
                    new BcPGPDataEncryptorBuilder(PGPEncryptedData.AES_256)
                            .setWithIntegrityPacket(withIntegrityCheck)
                            .setSecureRandom(new SecureRandom())

            );

            encGen.addMethod( new BcPublicKeyKeyEncryptionMethodGenerator(encKey) );
            bufferedOut= new BufferedOutputStream(out,1024*1024);
            // The byte array given to open makes the encrypted packet use partial lengths, so the
            // total length need not be known in advance. If setup fails, ENCout and then pOut stay
            // null, and the first write in the copy loop throws an IOException to the caller.
            ENCout= encGen.open(bufferedOut,new byte[1024*1024]);   //Buffer
        }
        catch(Exception e) {
            System.out.println(e.getMessage());ENCout=null;
        }

        // The true flag selects the old packet format for the literal data header.
        PGPLiteralDataGenerator         lData           = new PGPLiteralDataGenerator(true);
        OutputStream                    pOut            = null;

        try {
            // The literal packet carries the input file's name and the current time, not the
            // file's modification time.
            pOut = lData.open(ENCout,PGPLiteralData.BINARY,inputfile.getName(),new Date(),new byte[1024*1024]);
        } catch (Exception e) {}

        byte[] buf = new byte[1024*1024];

        int len;
        try {
            // Each chunk is flushed at once, pushing data through the encryption layers as the
            // file is read.
            while ((len = in.read(buf)) >= 0) {
                pOut.write(buf, 0, len);
                pOut.flush();
            }
        }catch(Exception e) {System.out.println(e.getMessage());in.close();throw new IOException(e.getMessage());}

        try {
            // Streams close from the innermost outward: the literal packet ends before the
            // encrypted packet. Closing bufferedOut then flushes the last bytes and closes out.
            pOut.close();
            lData.close();

            ENCout.close();
            bufferedOut.close();
            encGen.close();
            in.close();

        }catch(Exception e) {System.out.println(e.getMessage());}

    }


}//End of Class
