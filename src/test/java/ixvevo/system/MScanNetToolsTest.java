package ixvevo.system;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ixvevo.MScanException;

/**
 * The image fetch answers null for a page it cannot turn into an image, as documented, and the
 * text fetch reports such an answer as an MScanException. A server of the test's own on the
 * loopback address gives the answers.
 */
class MScanNetToolsTest
{
    /** A fetch of the URL. */
    private interface Fetch
    {
        Object from(String url) throws Exception;
    }

    @Test
    void imageFetchGivesNullForARetryAfterDate() throws Exception
    {
        assertNull(fetch("Wed, 21 Oct 2026 07:28:00 GMT", "<html>busy</html>", MScanNetTools::httpRetriveImage));
    }

    @Test
    void imageFetchGivesNullForAPageThatIsNoImage() throws Exception
    {
        assertNull(fetch(null, "<html>no image here</html>", MScanNetTools::httpRetriveImage));
    }

    @Test
    void textFetchReportsARetryAfterDateAsAnMScanException()
    {
        assertThrows(MScanException.class, () -> fetch("Wed, 21 Oct 2026 07:28:00 GMT", ">P1\nMK\n", MScanNetTools::httpRetrive));
    }

    /**
     * Fetches from a loopback server answering 200 with the Retry-After header (none if null) and
     * the body.
     */
    private static Object fetch(String retryAfter, String body, Fetch fetch) throws Exception
    {
        final byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);

        server.createContext("/", exchange ->
        {
            if (retryAfter != null)
            {
                exchange.getResponseHeaders().add("Retry-After", retryAfter);
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(bytes);
            }
        });
        server.start();
        try
        {
            return fetch.from(new URI("http", null, server.getAddress().getAddress().getHostAddress(),
                server.getAddress().getPort(), "/", null, null).toString());
        }
        finally
        {
            server.stop(0);
        }
    }
}
