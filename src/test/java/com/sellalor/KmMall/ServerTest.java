package com.sellalor.KmMall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.manager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import server.ShopServer;

/** Base of the tests that run the app against the shop server stand-in (started per test). */
public abstract class ServerTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        TestSupport.useProxy(server.port());
        TestSupport.resetSingletons();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through the login screen, as a user does. */
    protected void login(String name, String password) {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_username_et)).setText(name);
        ((EditText) login.findViewById(R.id.act_login_password_et)).setText(password);
        login.findViewById(R.id.act_login_sign_in_bt).performClick();
        assertTrue("login", TestSupport.pumpUntil(() -> AccountManager.getInstance().isUserLogged(), 10000));
    }

    /** The activity the given one started last, built and set up; fails when none was started. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
