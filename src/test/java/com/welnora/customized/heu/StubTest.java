package com.welnora.customized.heu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.stream.Stream;

import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts stubs/stub.py once, on a free port, and points the app's settings at it.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class StubTest {
    /**
     * Static, so one stub serves every subclass for the whole JVM; the argument "0" asks for a
     * free port.
     */
    protected static final String HOST = "localhost:" + start("0");

    /**
     * Starts a stub with these arguments and gives its port.
     */
    protected static String start(String... args) {
        try {
            // stderr is inherited so stub errors show in the test log; stdout stays piped to read
            // the port.
            Process stub = new ProcessBuilder(Stream.concat(Stream.of("python3", "stubs/stub.py"), Stream.of(args)).toList()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Nothing else stops the stub, so it is destroyed when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            // the stub prints its port once it listens
            return new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        } catch (IOException e) {
            // If the stub exits before printing, readLine gives null and the host becomes
            // "localhost:null".
            throw new UncheckedIOException(e);
        }
    }

    /**
     * These override application.yml before the context starts, so every service talks to the
     * stub.
     */
    @DynamicPropertySource
    static void stubProperties(DynamicPropertyRegistry registry) {
        registry.add("authentication.host", () -> HOST);
        registry.add("authentication.url", () -> "https://" + HOST + "/sdk/");
        registry.add("authentication.cas-url", () -> "https://" + HOST + "/cas");
    }

    /**
     * GETs a path of the stub, following no redirect.
     */
    protected static HttpResponse<String> stub(String path) throws Exception {
        // A new client uses the default NEVER redirect policy, which lets ticket() read the
        // Location header.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("https://" + HOST + path)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
