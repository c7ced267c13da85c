package com.ixtatec.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.melvabex.sdk.business.account.domestic.bean.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/** The account loaders against the stand-in server, delivered as a LoaderManager gets them. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoadersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File("stubs/store.json"));
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T> T await(Loader<T> loader) throws InterruptedException {
        Object[] result = {loader};
        loader.registerListener(0, (l, data) -> result[0] = data);
        Waits.await(() -> result[0] != loader);
        return (T) result[0];
    }

    private static Bundle args(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    private LoginInfo login(String... pairs) throws InterruptedException {
        return await(new LoginLoader(context, args(pairs)));
    }

    @Test
    public void eachLoaderGetsItsAnswerAndApiClientSendsTheSignedInToken() throws Exception {
        server.route("/whoami", call -> call.account().get("username").getAsString());
        LoginInfo info = login("username", "player", "password", "secret");
        assertEquals(0, info.getRc());
        assertEquals("player", info.getData().getUsername());
        assertEquals("player", server.tokens.get(info.getData().getToken()));
        BoxPrefs.setToken(info.getData().getToken());
        assertEquals("player", ApiClient.request("/whoami", null));

        assertEquals("13800000000", await(new VerifyCodeLoader(context, "13800000000")).getData().getTelephone());
        assertEquals("player", await(new FindPwdLoader(context, args("email", "player@example.com"))).getData().getUsername());
        assertEquals(0, await(new ResetPwdLoader(context,
                args("email", "player@example.com", "oldPassword", "secret", "newPassword", "new"))).getRc());
    }

    @Test
    public void everyLoaderAnswersNullWhenTheServerIsDown() throws Exception {
        server.stop();
        assertNull(login("username", "player", "password", "secret"));
        assertNull(await(new VerifyCodeLoader(context, "13800000000")));
        assertNull(await(new FindPwdLoader(context, args("email", "player@example.com"))));
        assertNull(await(new ResetPwdLoader(context,
                args("email", "player@example.com", "oldPassword", "secret", "newPassword", "new"))));
    }
}
