/*
 * Runs a real request through NetworkRequest.getHomeBoutique against a local HttpServer that
 * TestSupport.useProxy makes the app's proxy. The server records the request path and the
 * URL-decoded body, and answers with the Base64 text of the reply field. Each test sets reply,
 * calls requestBoutique, and checks which of the three callbacks received what for codes 200, 0
 * and any other code.
 */
package com.sellalor.KmMall.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.model.entity.HomeBoutiqueEntity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request through NetworkRequest and VolleyServiceUtil, its Base64 reply and the code branches. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPathTest {
    private HttpServer server;
    /**
     * The request fields are volatile because the server thread writes them and the test thread
     * reads them.
     */
    private volatile String reply;
    private volatile String requestedPath;
    private volatile String sentParameters;

    private Object success;
    private String failure;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port; the actual port is handed to useProxy below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestedPath = exchange.getRequestURI().toString();
            byte[] in = new byte[8192];
            // A single read of at most 8192 bytes; read gives -1 on an empty body, which Math.max
            // turns into an empty string.
            int n = exchange.getRequestBody().read(in);
            sentParameters = java.net.URLDecoder.decode(new String(in, 0, Math.max(n, 0), StandardCharsets.UTF_8), "UTF-8");
            byte[] body = Base64.encode(reply.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        TestSupport.useProxy(server.getAddress().getPort());
        // Reset after the proxy is set, so that the NetworkRequest singleton is built again for
        // this test's server.
        TestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void requestBoutique() {
        NetworkRequest.getInstance(RuntimeEnvironment.getApplication()).getHomeBoutique("2", "10",
                new RequestCallBack<HomeBoutiqueEntity>() {
                    @Override
                    public void onSuccess(HomeBoutiqueEntity result) {
                        success = result;
                    }

                    @Override
                    public void onFailure(String msg) {
                        failure = msg;
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        error = volleyError;
                    }
                });
        // Any one of the three callbacks ends the wait, so each test can check the branch it
        // expects.
        assertTrue(TestSupport.pumpUntil(() -> success != null || failure != null || error != null, 10000));
    }

    @Test
    public void code200HandsTheParsedEntityToOnSuccess() {
        reply = "{\"code\":200,\"message\":\"ok\",\"returnObject\":{\"pageNo\":2,\"totalNum\":11,"
                + "\"productList\":[{\"productSkuId\":7,\"productName\":\"维生素C\",\"price\":9.9}]}}";
        requestBoutique();
        assertNull(error);
        // The recorded URI is absolute because the request comes in as a proxy request.
        assertEquals("http://app.mall.example/app/getRecommendProducts.action", requestedPath);
        // The page number travels as a JSON string, "2", inside the decoded parameters.
        assertTrue(sentParameters, sentParameters.contains("\"pageNo\":\"2\""));
        HomeBoutiqueEntity entity = (HomeBoutiqueEntity) success;
        assertEquals(7, entity.getReturnObject().getProductList().get(0).getProductSkuId());
        assertEquals("维生素C", entity.getReturnObject().getProductList().get(0).getProductName());
    }

    @Test
    public void code0HandsTheWholeJsonToOnFailure() {
        reply = "{\"code\":0,\"message\":\"失败\",\"returnObject\":3}";
        requestBoutique();
        // For code 0 onFailure receives the whole reply JSON, not just its message.
        assertEquals(reply, failure);
    }

    @Test
    public void anotherCodeHandsOnlyTheMessageToOnFailure() {
        reply = "{\"code\":5,\"message\":\"参数错误\"}";
        requestBoutique();
        assertEquals("参数错误", failure);
    }
}
