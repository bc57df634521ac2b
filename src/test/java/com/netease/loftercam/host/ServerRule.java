package com.netease.loftercam.host;

import org.junit.rules.ExternalResource;

/** The server stand-in, up for the tests of a class: HTTP on port 80, HTTPS on 443. */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer(80, 443).start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
