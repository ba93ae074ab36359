/*
 * Robolectric tests for the architecture library, run against a local HTTP server. NewsService
 * posts a fixed JSON body and parses the reply into News[]. The test polls the main looper until
 * one of its callbacks has recorded a result or an error. A last test checks that a Presenter is
 * set as its Repository's callback.
 */
package com.sellenex.architecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseViewCallback;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.data.News;
import com.sellenex.architecture.network.BaseRequest;
import com.sellenex.architecture.network.BaseResponse;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.network.PostRequest;
import com.sellenex.architecture.network.volley.VolleyService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private HttpServer server;
    private String baseUrl;
    /**
     * Written on the server's handler thread and read on the test thread, hence AtomicReference
     * for visibility.
     */
    private final AtomicReference<String> receivedPath = new AtomicReference<>();
    private final AtomicReference<String> receivedBody = new AtomicReference<>();

    private News[] result;
    private CoreError error;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reads the actual one back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            receivedPath.set(exchange.getRequestURI().getPath());
            receivedBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only /news succeeds: a 200 with a two-item array whose second item has no
            // description. Any other path gets a 404 with the text "no such call".
            boolean found = exchange.getRequestURI().getPath().equals("/news");
            byte[] reply = (found ? "[{\"title\":\"Road works\",\"description\":\"Ring road closed\"},{\"title\":\"Fares\"}]"
                    : "no such call").getBytes(StandardCharsets.UTF_8);
            // The reply's exact byte length is sent as Content-Length, so the body must be written
            // in full before the stream closes.
            exchange.sendResponseHeaders(found ? 200 : 404, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Ends in "/", and NewsService adds a uri such as "/news". receivedPath shows that the
        // server sees "/news".
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once, freeing the port for the next test's server.
        server.stop(0);
    }

    /** Posts a JSON body to uri and parses the reply into News[]. */
    private class NewsService extends VolleyService<News[]> {
        private final String uri;

        NewsService(String uri) {
            // Each callback records its value and whether it ran on the main looper, which both
            // HTTP tests assert.
            super(RuntimeEnvironment.getApplication(),
                    response -> { result = response; onMainThread = Looper.myLooper() == Looper.getMainLooper(); },
                    e -> { error = e; onMainThread = Looper.myLooper() == Looper.getMainLooper(); });
            this.uri = uri;
        }

        @Override
        protected BaseRequest prepareRequest() {
            // POST to baseUrl plus uri with the body {"page":1}, which the first test expects the
            // server to receive unchanged.
            return new PostRequest.Builder(baseUrl).setUri(uri).setBody("{\"page\":1}").setOperationTag("news").build();
        }

        @Override
        protected BaseResponse prepareResponse() {
            BaseResponse<News[]> response = new BaseResponse<>();
            // Tells the response how to parse the reply: as a News[] array.
            response.setResponseClass(News[].class);
            return response;
        }
    }

    /**
     * Polls up to 200 times with a 25 ms sleep, about 5 seconds in all. Each round idles the main
     * looper so posted callbacks can run, and it stops as soon as either result or error is set.
     */
    private void awaitCallback() throws InterruptedException {
        for (int i = 0; i < 200 && result == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void parsedReplyReachesOnSuccessOnMainThread() throws Exception {
        NewsService service = new NewsService("/news");
        service.start();
        awaitCallback();

        assertNull(error);
        assertEquals("/news", receivedPath.get());
        assertEquals("{\"page\":1}", receivedBody.get());
        // Two items parsed from the server's array. The second's missing description is not
        // checked.
        assertEquals(2, result.length);
        assertEquals("Road works", result[0].getTitle());
        assertEquals("Ring road closed", result[0].getDescription());
        // The service keeps the parsed array, and getResponse().getResponse() returns that same
        // object passed to the callback.
        assertSame(result, service.getResponse().getResponse());
        assertTrue(onMainThread);
    }

    @Test
    public void httpErrorReachesOnErrorWithStatus() throws Exception {
        new NewsService("/missing").start();
        awaitCallback();

        assertNull(result);
        assertNotNull(error);
        // The HTTP status and the reply's text both reach the CoreError.
        assertEquals(404, error.getStatusCode());
        assertEquals("no such call", error.getMessage());
        assertTrue(onMainThread);
    }

    interface Callback extends BasePresenterCallback {
    }

    static class Repo extends Repository<Callback> {
        Repo(Context context) {
            super(context);
        }
    }

    /**
     * Implements Callback, so the presenter itself can serve as its repository's
     * BasePresenterCallback.
     */
    static class Pres extends Presenter<BaseViewCallback, Repo> implements Callback {
        Pres(Context context) {
            super(context);
        }

        @Override
        protected Repo setUpRepository() {
            return new Repo(getContext());
        }

        @Override
        public void onViewDestroyed() {
        }

        @Override
        public void onError(CoreError error) {
        }
    }

    @Test
    public void presenterIsItsRepositorysCallback() {
        Pres presenter = new Pres(RuntimeEnvironment.getApplication());
        // The repository from setUpRepository must report this presenter as its callback.
        assertSame(presenter, presenter.getRepository().getPresenterCallback());
    }
}
