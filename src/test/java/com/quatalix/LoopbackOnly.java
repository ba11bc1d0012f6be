package com.quatalix;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

// Keeps every HTTP connection of a test run on this machine: loopback goes direct, any other host is sent to a
// closed local port (no name lookup, no traffic). Installed JVM-wide by surefire (pom.xml, listener), so it also
// covers the background threads of Firebase and osmdroid.
public class LoopbackOnly extends ProxySelector {

    @Override
    public List<Proxy> select(URI uri) {
        String host = uri.getHost();
        // A URI with no host (a file URI, for one) also goes without a proxy.
        if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) return List.of(Proxy.NO_PROXY);
        // The target host is never resolved here; only the proxy's loopback address is.
        return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException e) {
    }

    public static class Listener extends RunListener {
        @Override
        public void testRunStarted(Description description) {
            // Set when the run starts, so it is in place before any test or background thread
            // opens a connection.
            ProxySelector.setDefault(new LoopbackOnly());
        }
    }
}
