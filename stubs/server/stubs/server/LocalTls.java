/*
 * Test host material, no app class: stands in for the TLS certificates of the game's hosts (the API
 * and H5 host that the app reaches over https://, and the MQTT broker that Connection always
 * reaches as ssl://host:port, trusting the certificate named by Config.getMqttCertName()).
 * Each run makes a fresh self-signed certificate for 127.0.0.1 / localhost; nothing is taken from
 * the app.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * One RSA key and one self-signed X.509 v3 certificate whose subjectAltName names IP 127.0.0.1
 * and DNS localhost, so that OkHttp's and Paho's host-name checks pass for 127.0.0.1.
 */
public final class LocalTls {

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final String JSSE = "SunJSSE";

    private final KeyPair keyPair;
    private final X509Certificate certificate;
    private SSLContext serverContext;
    private SSLContext clientContext;
    private X509TrustManager trustManager;
    private String[] savedTrustProperties;

    private LocalTls(KeyPair keyPair, X509Certificate certificate) {
        this.keyPair = keyPair;
        this.certificate = certificate;
    }

    public static LocalTls create() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, new SecureRandom());
            KeyPair pair = generator.generateKeyPair();
            byte[] der = selfSigned(pair, "127.0.0.1");
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(der));
            return new LocalTls(pair, cert);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot make the local certificate", e);
        }
    }

    public X509Certificate certificate() {
        return certificate;
    }

    /** The certificate as PEM text, e.g. to put where Config.getMqttCertName() points. */
    public String certificatePem() {
        try {
            String b64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                    .encodeToString(certificate.getEncoded());
            return "-----BEGIN CERTIFICATE-----\n" + b64 + "\n-----END CERTIFICATE-----\n";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public File writeCertificatePem(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(certificatePem().getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /** PKCS12 store holding the key and certificate (password "changeit"), for the broker. */
    public File writeKeyStore(File file) throws IOException {
        try {
            KeyStore store = keyStore();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, STORE_PASSWORD);
            }
            return file;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** PKCS12 store holding only the certificate as a trusted entry (password "changeit"). */
    public File writeTrustStore(File file) throws IOException {
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                trustStore().store(out, STORE_PASSWORD);
            }
            return file;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static String storePassword() {
        return new String(STORE_PASSWORD);
    }

    /**
     * Server side, from the first provider that offers TLS: the JDK's, or Conscrypt where
     * Robolectric has put it first (the JDK's TLS classes cannot set themselves up then).
     */
    public synchronized SSLContext serverContext() {
        if (serverContext == null) {
            try {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", JSSE);
                kmf.init(keyStore(), STORE_PASSWORD);
                serverContext = SSLContext.getInstance("TLS");
                serverContext.init(kmf.getKeyManagers(), null, new SecureRandom());
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return serverContext;
    }

    /** Trusts this certificate only. For HttpConfigOptions / WBHttp.setSslConfig. */
    public synchronized X509TrustManager trustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore());
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    public synchronized SSLContext clientContext() {
        if (clientContext == null) {
            try {
                clientContext = SSLContext.getInstance("TLS");
                clientContext.init(null, new TrustManager[]{trustManager()}, new SecureRandom());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return clientContext;
    }

    public SSLSocketFactory clientSocketFactory() {
        return clientContext().getSocketFactory();
    }

    /**
     * Makes clients that use the JVM's default trust (an OkHttpClient built without
     * sslSocketFactory, Paho with no socket factory) trust this certificate, through the
     * javax.net.ssl.trustStore properties. Undone by {@link #restoreJvmTrust()}.
     */
    public synchronized void trustJvmWide(File trustStoreFile) throws IOException {
        writeTrustStore(trustStoreFile);
        if (savedTrustProperties == null) {
            savedTrustProperties = new String[]{
                    System.getProperty("javax.net.ssl.trustStore"),
                    System.getProperty("javax.net.ssl.trustStorePassword"),
                    System.getProperty("javax.net.ssl.trustStoreType")};
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", storePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public synchronized void restoreJvmTrust() {
        if (savedTrustProperties == null) {
            return;
        }
        String[] names = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
        for (int i = 0; i < names.length; i++) {
            if (savedTrustProperties[i] == null) {
                System.clearProperty(names[i]);
            } else {
                System.setProperty(names[i], savedTrustProperties[i]);
            }
        }
        savedTrustProperties = null;
    }

    private KeyStore keyStore() throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("local", keyPair.getPrivate(), STORE_PASSWORD, new java.security.cert.Certificate[]{certificate});
        return store;
    }

    private KeyStore trustStore() throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("local", certificate);
        return store;
    }

    // ---- minimal DER writer for one self-signed certificate ----

    private static final byte[] OID_SHA256_RSA = {0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b};
    private static final byte[] OID_COMMON_NAME = {0x55, 0x04, 0x03};
    private static final byte[] OID_SUBJECT_ALT_NAME = {0x55, 0x1d, 0x11};
    private static final byte[] OID_BASIC_CONSTRAINTS = {0x55, 0x1d, 0x13};

    private static byte[] selfSigned(KeyPair pair, String commonName) throws GeneralSecurityException {
        byte[] algorithm = seq(tlv(0x06, OID_SHA256_RSA), tlv(0x05, new byte[0]));
        byte[] name = seq(tlv(0x31, seq(tlv(0x06, OID_COMMON_NAME), tlv(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
        long now = System.currentTimeMillis();
        // The certificate is valid from one day before now until 30 days after, so a clock running
        // a little behind still accepts it, but a process kept alive for over a month would see it
        // expire.
        byte[] validity = seq(utcTime(new Date(now - 24L * 3600 * 1000)), utcTime(new Date(now + 30L * 24 * 3600 * 1000)));
        byte[] altNames = seq(tlv(0x87, new byte[]{127, 0, 0, 1}), tlv(0x82, "localhost".getBytes(StandardCharsets.US_ASCII)));
        byte[] extensions = tlv(0xa3, seq(
                seq(tlv(0x06, OID_BASIC_CONSTRAINTS), tlv(0x01, new byte[]{(byte) 0xff}), tlv(0x04, seq(tlv(0x01, new byte[]{(byte) 0xff})))),
                seq(tlv(0x06, OID_SUBJECT_ALT_NAME), tlv(0x04, altNames))));
        // A random 63-bit value plus one keeps the serial positive and nonzero, and toByteArray
        // gives the signed big-endian form that a DER INTEGER takes.
        byte[] serial = tlv(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray());
        byte[] tbs = seq(tlv(0xa0, tlv(0x02, new byte[]{2})), serial, algorithm, name, validity, name,
                pair.getPublic().getEncoded(), extensions);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        return seq(tbs, algorithm, tlv(0x03, bits));
    }

    private static byte[] utcTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] seq(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return tlv(0x30, out.toByteArray());
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = value.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length > 0xffff ? 3 : (length > 0xff ? 2 : 1);
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((length >> (8 * i)) & 0xff);
            }
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }
}
