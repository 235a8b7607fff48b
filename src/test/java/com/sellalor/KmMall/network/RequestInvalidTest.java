/*
 * Stores a token the test server does not know, then makes one boutique request and waits up to 10
 * s for onSuccess alone, since the failure and error callbacks are empty. Ten products in the
 * result, a new token in SpCache and that token known to the server together show that the request
 * was answered only after the token was renewed and the request sent again.
 */
package com.sellalor.KmMall.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.HomeBoutiqueEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request refused for its token (-101) is answered after RequestInvalidReceiver renews it. */
@RunWith(RobolectricTestRunner.class)
public class RequestInvalidTest extends ServerTest {
    private HomeBoutiqueEntity result;

    @Test
    public void staleTokenIsRenewedAndTheRequestReplayed() {
        SpCache.putString("token", "stale");
        NetworkRequest.getInstance(RuntimeEnvironment.getApplication()).getHomeBoutique("1", "10",
                new RequestCallBack<HomeBoutiqueEntity>() {
                    @Override
                    public void onSuccess(HomeBoutiqueEntity entity) {
                        result = entity;
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
        assertTrue(TestSupport.pumpUntil(() -> result != null, 10000));
        assertEquals(10, result.getReturnObject().getProductList().size());
        assertNotEquals("stale", SpCache.getToken());
        assertTrue(server.state().tokens.containsKey(SpCache.getToken()));
    }
}
