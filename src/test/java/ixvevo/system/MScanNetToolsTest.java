package ixvevo.system;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The image fetch answers null for a page it cannot turn into an image, as documented. A server of
 * the test's own on the loopback address gives the answers.
 */
class MScanNetToolsTest
{
    @Test
    void imageFetchGivesNullForARetryAfterDate() throws Exception
    {
        assertNull(fetchImage("Wed, 21 Oct 2026 07:28:00 GMT", "<html>busy</html>"));
    }

    @Test
    void imageFetchGivesNullForAPageThatIsNoImage() throws Exception
    {
        assertNull(fetchImage(null, "<html>no image here</html>"));
    }

    /**
     * Fetches the image of a loopback server answering 200 with the Retry-After header (none if
     * null) and the body.
     */
    private static Object fetchImage(String retryAfter, String body) throws Exception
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
            return MScanNetTools.httpRetriveImage(new URI("http", null, server.getAddress().getAddress().getHostAddress(),
                server.getAddress().getPort(), "/image.png", null, null).toString());
        }
        finally
        {
            server.stop(0);
        }
    }
}
