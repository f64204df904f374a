/*
 * Calls DesignDownloader's static helpers directly, without any screen: the folder-table scraper,
 * the categories fetch and the file-name helpers. Results arrive through ListCallback or
 * CategoriesCallback. The tests record them in lists and wait on those lists, with a failure
 * recorded as null or false. Two tests run their own HTTP or HTTPS server to send a malformed
 * table or a reply cut off mid-stream, and they stop that server in a finally block.
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import embroidery.butta.designs.model.ApiResponseModel;
import embroidery.butta.designs.model.CategoriesNameApiResponseModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DesignDownloader;

@RunWith(RobolectricTestRunner.class)
public class DownloaderRulesTest {

    /** Records each reply; a failure counts as a null list. */
    private static DesignDownloader.ListCallback into(List<ArrayList<ApiResponseModel>> replies) {
        return new DesignDownloader.ListCallback() {
            @Override
            public void onFailure() {
                // null stands for a failure, so the list shows both how many replies came and of
                // which kind.
                replies.add(null);
            }

            @Override
            public void onSuccess(ArrayList<ApiResponseModel> list) {
                replies.add(list);
            }
        };
    }

    @Test
    public void folderListingBecomesDesignsWithoutTheParentRow() throws Exception {
        TestSupport.server();
        List<ArrayList<ApiResponseModel>> replies = new ArrayList<>();
        // The png folder's listing names the designs, and each DST URL is built from the dst
        // folder, the title and .DST.
        DesignDownloader.fetchDesignData("https://designs.example/flowers/png/",
                "https://designs.example/flowers/dst/", into(replies));
        // The callback arrives asynchronously, so the test waits until one reply has been
        // recorded.
        TestSupport.idleUntil(() -> !replies.isEmpty());

        ArrayList<ApiResponseModel> designs = replies.get(0);
        List<String> titles = new ArrayList<>();
        for (ApiResponseModel design : designs) {
            titles.add(design.getTitle());
        }
        // The Parent Directory row is dropped, and the remaining entries keep the listing's order.
        assertEquals(Arrays.asList("daisy", "rose", "tulip"), titles);
        assertEquals("https://designs.example/flowers/png/rose.png", designs.get(1).getImageUrl());
        assertEquals("https://designs.example/flowers/dst/rose.DST", designs.get(1).getDstImageUrl());
    }

    @Test
    public void aTooShortRowEndsTheWholeScrapeAsAFailure() throws Exception {
        // A full row has five cells, with the link in the second; %1$s fills both the href and the
        // link text.
        String row = "<tr><td></td><td><a href=\"%1$s\">%1$s</a></td><td>2024-01-01 10:00</td><td>1K</td><td></td></tr>";
        // The page holds the parent row, one good rose.png row, and then a two-cell row with no
        // link.
        byte[] page = ("<html><body><table>" + String.format(row, "Parent Directory") + String.format(row, "rose.png")
                + "<tr><td></td><td>short.png</td></tr></table></body></html>").getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            List<ArrayList<ApiResponseModel>> replies = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            // The scraper gets the page URL, a dst prefix, a text buffer and a main-looper Handler
            // that delivers the callback.
            DesignDownloader.scrapeDesignTable("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                    "dst/", text, new Handler(Looper.getMainLooper()), into(replies));
            // The callback is posted to the main looper, so that looper must be idled before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            // The good rose row before the short one leaves nothing in the buffer.
            assertEquals("", text.toString());
            // Exactly one reply arrives, and it is a failure; the rows parsed before the short one
            // are not delivered.
            assertEquals(Arrays.asList((ArrayList<ApiResponseModel>) null), replies);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCategoriesDownloadCutShortIsAFailure() throws Exception {
        // designs.example answers from a server that sends part of the file, then drops the line
        TestSupport.server().stop();
        KeyStore keys = KeyStore.getInstance("JKS");
        // The TLS context for the HTTPS server is built from the JKS key store under target/stubs.
        try (InputStream in = new FileInputStream("target/stubs/standin.jks")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // This server binds the fixed HTTPS default port 443, unlike the free port used in the
        // test above.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // A length of 0 selects chunked encoding, so the client cannot know the size and only
            // a proper final chunk would end the body.
            exchange.sendResponseHeaders(200, 0);
            // The JSON breaks off in the middle of a URL string.
            exchange.getResponseBody().write("{\"data\":[{\"CategoryName\":\"flowers\",\n\"CategoryChildItemsUrl\":\"ht".getBytes("UTF-8"));
            exchange.getResponseBody().flush();
            // Throwing after the flush aborts the exchange, so the client sees the body stop
            // mid-stream.
            throw new IOException("connection dropped");
        });
        server.start();
        try {
            List<Boolean> replies = new ArrayList<>();
            DesignDownloader.fetchCategories(new DesignDownloader.CategoriesCallback() {
                @Override
                public void onFailure() {
                    replies.add(false);
                }

                @Override
                public void onSuccess(CategoriesNameApiResponseModel categories) {
                    replies.add(true);
                }
            });
            TestSupport.idleUntil(() -> !replies.isEmpty());
            // The partial JSON gives exactly one failure and no success.
            assertEquals(Arrays.asList(false), replies);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void namesLoseOnlyTheirLastExtension() {
        // Only the last dot counts, so a.b.dst keeps a.b; a name with no dot, an empty name or
        // null all give an empty string, not the input.
        assertEquals("a.b", DesignDownloader.removeExtension("a.b.dst"));
        assertEquals("", DesignDownloader.removeExtension("rose"));
        assertEquals("", DesignDownloader.removeExtension(""));
        assertEquals("", DesignDownloader.removeExtension(null));
        // Text after the last slash loses its last extension; a dot in a folder name is ignored
        // because the name is cut at the slash after it; a URL ending in a slash gives an empty
        // string.
        assertEquals("name.tar", DesignDownloader.getFileNameFromUrl("https://designs.example/a/name.tar.gz"));
        assertEquals("rose", DesignDownloader.getFileNameFromUrl("rose.png"));
        assertEquals("rose", DesignDownloader.getFileNameFromUrl("/sdcard/my.folder/rose"));
        assertEquals("", DesignDownloader.getFileNameFromUrl("https://designs.example/flowers/"));
    }
}
