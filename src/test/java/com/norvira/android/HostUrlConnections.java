/*
 * Installs a URL stream handler factory so that each http and https URL opened in the test JVM
 * gets the JDK's own connection, wrapped in Http or Https. The wrappers forward their calls to
 * that connection, except the three streaming-mode setters. Those only record the mode in a
 * Streaming object, and getOutputStream hands it to the JDK connection just before asking for the
 * body stream. A request that never asks for an output stream therefore reaches the JDK with no
 * streaming mode at all. The JVM accepts a single factory, so install is guarded to run once.
 */
package com.norvira.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The host's http/https connections made to behave as Android's on one point: a streaming mode set
 * on a connection that never writes a body (the Facebook SDK sets chunked mode on every request,
 * GETs too) is ignored, where the JDK would fail the GET with "cannot write to a URLConnection if
 * doOutput=false". The mode is handed to the JDK's connection only when a body is written.
 * Installed once per JVM by AppTestRunner (needs java.base's sun.net.www.protocol.http/https exported).
 */
final class HostUrlConnections {
    /**
     * No instances: the class only holds the static install step and its nested types.
     */
    private HostUrlConnections() {}

    /**
     * Set once the factory is in place and read under install's lock, so a second call returns
     * early instead of reaching URL.setURLStreamHandlerFactory, which throws an Error when a
     * factory is already set.
     */
    private static boolean installed;

    /**
     * Synchronized, so two callers racing at class-loading time cannot both reach the factory
     * setter.
     */
    static synchronized void install() {
        if (installed) return;
        // Both JDK handlers are made before the factory goes in, and the Handler wrappers keep
        // them to pass explicitly to new URL. Going through the factory again would hand back a
        // wrapper and never reach the JDK's connection classes.
        URLStreamHandler http = jdkHandler("http");
        URLStreamHandler https = jdkHandler("https");
        // Any protocol other than http and https gets null, which makes URL fall back to its
        // built-in handler lookup, so file, jar and the rest behave as before.
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new Handler(http, 80)
                : "https".equals(protocol) ? new Handler(https, 443) : null);
        installed = true;
    }

    private static URLStreamHandler jdkHandler(String protocol) {
        try {
            return (URLStreamHandler) Class.forName("sun.net.www.protocol." + protocol + ".Handler")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("add --add-exports java.base/sun.net.www.protocol." + protocol
                    + "=ALL-UNNAMED to the test JVM", e);
        }
    }

    /**
     * Takes the place of the JDK handler for one protocol: it opens the JDK connection for the
     * same address and wraps it.
     */
    private static final class Handler extends URLStreamHandler {
        private final URLStreamHandler jdk;
        /**
         * Port for URLs that name none: 80 for http, 443 for https.
         */
        private final int port;

        Handler(URLStreamHandler jdk, int port) {
            this.jdk = jdk;
            this.port = port;
        }

        /**
         * Re-parses the URL's text with the JDK handler, so openConnection returns the JDK's
         * connection class rather than calling back into this handler. The wrapped connection
         * therefore holds a URL whose handler is the JDK's.
         */
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return wrap(new URL(null, u.toString(), jdk).openConnection());
        }

        /**
         * Same route as the method above, with the caller's proxy passed on to the JDK connection.
         */
        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            return wrap(new URL(null, u.toString(), jdk).openConnection(p));
        }

        @Override
        protected int getDefaultPort() {
            // URL reports this port when the address text has none.
            return port;
        }

        /**
         * HttpsURLConnection is itself a subclass of HttpURLConnection, so it is tested first. The
         * JDK's http and https handlers return one of the two, which keeps the cast in the other
         * branch valid.
         */
        private static URLConnection wrap(URLConnection c) {
            return c instanceof HttpsURLConnection ? new Https((HttpsURLConnection) c) : new Http((HttpURLConnection) c);
        }
    }

    /** Streaming mode held back until a body is written. */
    private static final class Streaming {
        /**
         * Values recorded by the setters, where -1 means not set. A chunk of 0 is still handed on,
         * and the JDK then uses its default chunk length, as it does for any length of zero or
         * less.
         */
        int chunk = -1;
        long fixed = -1;

        /**
         * Set by the first getOutputStream, so the mode reaches the JDK connection only once.
         * After that call the connection is connected, and the JDK's setters would throw
         * IllegalStateException.
         */
        private boolean handed;

        /**
         * Passes the recorded mode to c, then returns c's body stream; the mode must go in first
         * because getOutputStream connects c. A fixed length wins over a chunk size when both were
         * set: setChunkedStreamingMode(0) followed by setFixedLengthStreamingMode(12) sends a
         * 12-byte fixed-length body. With nothing set, the JDK buffers the body as usual.
         */
        OutputStream output(HttpURLConnection c) throws IOException {
            if (!handed) {
                handed = true;
                if (fixed >= 0) c.setFixedLengthStreamingMode(fixed);
                else if (chunk >= 0) c.setChunkedStreamingMode(chunk);
            }
            return c.getOutputStream();
        }
    }

    /**
     * An HttpURLConnection that owns the JDK connection c and forwards the overridden calls to it,
     * so the request and response state lives in c.
     */
    private static final class Http extends HttpURLConnection {
        private final HttpURLConnection c;
        private final Streaming streaming = new Streaming();

        Http(HttpURLConnection c) {
            // The superclass needs a URL; c's is the JDK-handler copy made in
            // Handler.openConnection.
            super(c.getURL());
            this.c = c;
        }

        /**
         * These three setters record the mode without touching c. A GET that sets a mode and never
         * writes a body therefore reaches the JDK without one, and does not fail.
         */
        @Override public void setChunkedStreamingMode(int n) { streaming.chunk = n; }
        @Override public void setFixedLengthStreamingMode(int n) { streaming.fixed = n; }
        @Override public void setFixedLengthStreamingMode(long n) { streaming.fixed = n; }
        /**
         * The only route by which a recorded mode reaches c; Streaming.output sets it before
         * connecting.
         */
        @Override public OutputStream getOutputStream() throws IOException { return streaming.output(c); }

        /**
         * Connecting directly, as a bodyless request does, leaves any recorded mode unused.
         */
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return c.usingProxy(); }
        @Override public void setRequestMethod(String m) throws java.net.ProtocolException { c.setRequestMethod(m); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public void setInstanceFollowRedirects(boolean f) { c.setInstanceFollowRedirects(f); }
        @Override public boolean getInstanceFollowRedirects() { return c.getInstanceFollowRedirects(); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public long getHeaderFieldDate(String name, long d) { return c.getHeaderFieldDate(name, d); }
        @Override public Permission getPermission() throws IOException { return c.getPermission(); }
        /**
         * Returns c's URL, whose handler is the JDK's rather than the one the caller opened with;
         * the address text is the same.
         */
        @Override public URL getURL() { return c.getURL(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
        @Override public int getHeaderFieldInt(String name, int d) { return c.getHeaderFieldInt(name, d); }
        @Override public long getHeaderFieldLong(String name, long d) { return c.getHeaderFieldLong(name, d); }
        @Override public int getContentLength() { return c.getContentLength(); }
        @Override public long getContentLengthLong() { return c.getContentLengthLong(); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public String getContentEncoding() { return c.getContentEncoding(); }
        @Override public long getExpiration() { return c.getExpiration(); }
        @Override public long getDate() { return c.getDate(); }
        @Override public long getLastModified() { return c.getLastModified(); }
        @Override public Object getContent() throws IOException { return c.getContent(); }
        @Override @SuppressWarnings("rawtypes") public Object getContent(Class[] classes) throws IOException { return c.getContent(classes); }
        @Override public void setConnectTimeout(int t) { c.setConnectTimeout(t); }
        @Override public int getConnectTimeout() { return c.getConnectTimeout(); }
        @Override public void setReadTimeout(int t) { c.setReadTimeout(t); }
        @Override public int getReadTimeout() { return c.getReadTimeout(); }
        @Override public void setDoInput(boolean b) { c.setDoInput(b); }
        @Override public boolean getDoInput() { return c.getDoInput(); }
        /**
         * doOutput lives in c. The JDK's getOutputStream refuses a connection whose doOutput is
         * false, so callers still have to set it before writing.
         */
        @Override public void setDoOutput(boolean b) { c.setDoOutput(b); }
        @Override public boolean getDoOutput() { return c.getDoOutput(); }
        @Override public void setAllowUserInteraction(boolean b) { c.setAllowUserInteraction(b); }
        @Override public boolean getAllowUserInteraction() { return c.getAllowUserInteraction(); }
        @Override public void setUseCaches(boolean b) { c.setUseCaches(b); }
        @Override public boolean getUseCaches() { return c.getUseCaches(); }
        @Override public void setIfModifiedSince(long t) { c.setIfModifiedSince(t); }
        @Override public long getIfModifiedSince() { return c.getIfModifiedSince(); }
        @Override public boolean getDefaultUseCaches() { return c.getDefaultUseCaches(); }
        @Override public void setDefaultUseCaches(boolean b) { c.setDefaultUseCaches(b); }
        @Override public void setRequestProperty(String k, String v) { c.setRequestProperty(k, v); }
        @Override public void addRequestProperty(String k, String v) { c.addRequestProperty(k, v); }
        @Override public String getRequestProperty(String k) { return c.getRequestProperty(k); }
        @Override public Map<String, List<String>> getRequestProperties() { return c.getRequestProperties(); }
        /**
         * Shows c's own description, so log lines name the JDK connection.
         */
        @Override public String toString() { return c.toString(); }
    }

    /**
     * The same wrapper for https: the streaming and forwarding rules of Http, plus the TLS
     * accessors forwarded to c.
     */
    private static final class Https extends HttpsURLConnection {
        private final HttpsURLConnection c;
        private final Streaming streaming = new Streaming();

        Https(HttpsURLConnection c) {
            // Same URL handling as in Http's constructor.
            super(c.getURL());
            this.c = c;
        }

        /**
         * Recorded only, as in Http; the mode reaches c through getOutputStream below.
         */
        @Override public void setChunkedStreamingMode(int n) { streaming.chunk = n; }
        @Override public void setFixedLengthStreamingMode(int n) { streaming.fixed = n; }
        @Override public void setFixedLengthStreamingMode(long n) { streaming.fixed = n; }
        @Override public OutputStream getOutputStream() throws IOException { return streaming.output(c); }

        /**
         * The TLS calls go straight to c. A socket factory or hostname verifier set here therefore
         * applies to the handshake c makes, and the certificate and principal getters read c's
         * session.
         */
        @Override public String getCipherSuite() { return c.getCipherSuite(); }
        @Override public Certificate[] getLocalCertificates() { return c.getLocalCertificates(); }
        @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return c.getServerCertificates(); }
        @Override public Principal getPeerPrincipal() throws SSLPeerUnverifiedException { return c.getPeerPrincipal(); }
        @Override public Principal getLocalPrincipal() { return c.getLocalPrincipal(); }
        @Override public void setHostnameVerifier(HostnameVerifier v) { c.setHostnameVerifier(v); }
        @Override public HostnameVerifier getHostnameVerifier() { return c.getHostnameVerifier(); }
        @Override public void setSSLSocketFactory(SSLSocketFactory f) { c.setSSLSocketFactory(f); }
        @Override public SSLSocketFactory getSSLSocketFactory() { return c.getSSLSocketFactory(); }

        /**
         * Connecting directly leaves any recorded mode unused, as in Http.
         */
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return c.usingProxy(); }
        @Override public void setRequestMethod(String m) throws java.net.ProtocolException { c.setRequestMethod(m); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public void setInstanceFollowRedirects(boolean f) { c.setInstanceFollowRedirects(f); }
        @Override public boolean getInstanceFollowRedirects() { return c.getInstanceFollowRedirects(); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public long getHeaderFieldDate(String name, long d) { return c.getHeaderFieldDate(name, d); }
        @Override public Permission getPermission() throws IOException { return c.getPermission(); }
        @Override public URL getURL() { return c.getURL(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
        @Override public int getHeaderFieldInt(String name, int d) { return c.getHeaderFieldInt(name, d); }
        @Override public long getHeaderFieldLong(String name, long d) { return c.getHeaderFieldLong(name, d); }
        @Override public int getContentLength() { return c.getContentLength(); }
        @Override public long getContentLengthLong() { return c.getContentLengthLong(); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public String getContentEncoding() { return c.getContentEncoding(); }
        @Override public long getExpiration() { return c.getExpiration(); }
        @Override public long getDate() { return c.getDate(); }
        @Override public long getLastModified() { return c.getLastModified(); }
        @Override public Object getContent() throws IOException { return c.getContent(); }
        @Override @SuppressWarnings("rawtypes") public Object getContent(Class[] classes) throws IOException { return c.getContent(classes); }
        @Override public void setConnectTimeout(int t) { c.setConnectTimeout(t); }
        @Override public int getConnectTimeout() { return c.getConnectTimeout(); }
        @Override public void setReadTimeout(int t) { c.setReadTimeout(t); }
        @Override public int getReadTimeout() { return c.getReadTimeout(); }
        @Override public void setDoInput(boolean b) { c.setDoInput(b); }
        @Override public boolean getDoInput() { return c.getDoInput(); }
        @Override public void setDoOutput(boolean b) { c.setDoOutput(b); }
        @Override public boolean getDoOutput() { return c.getDoOutput(); }
        @Override public void setAllowUserInteraction(boolean b) { c.setAllowUserInteraction(b); }
        @Override public boolean getAllowUserInteraction() { return c.getAllowUserInteraction(); }
        @Override public void setUseCaches(boolean b) { c.setUseCaches(b); }
        @Override public boolean getUseCaches() { return c.getUseCaches(); }
        @Override public void setIfModifiedSince(long t) { c.setIfModifiedSince(t); }
        @Override public long getIfModifiedSince() { return c.getIfModifiedSince(); }
        @Override public boolean getDefaultUseCaches() { return c.getDefaultUseCaches(); }
        @Override public void setDefaultUseCaches(boolean b) { c.setDefaultUseCaches(b); }
        @Override public void setRequestProperty(String k, String v) { c.setRequestProperty(k, v); }
        @Override public void addRequestProperty(String k, String v) { c.addRequestProperty(k, v); }
        @Override public String getRequestProperty(String k) { return c.getRequestProperty(k); }
        @Override public Map<String, List<String>> getRequestProperties() { return c.getRequestProperties(); }
        @Override public String toString() { return c.toString(); }
    }
}
