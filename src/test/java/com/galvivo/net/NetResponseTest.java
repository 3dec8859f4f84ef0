/*
 * Exercises the app's request stack end to end against the BackendServer that setUp starts on a
 * free port and tearDown stops. It covers unwrapped results, raw bodies read through BaseResp, and
 * error codes that become exceptions and an EventBus event. It also covers the encoded query and
 * answer format of ResponseDecodeManager. Answers arrive on the main thread, so each assertion
 * first waits in TestServer.awaitMain until its atomic holder is filled. The EventCatcher is
 * registered only around the one failing call.
 */
package com.galvivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvivo.exception.BaseException;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.ResponseDecodeManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetResponseTest {

    /**
     * Subscriber on the default EventBus, where the atomic lets the test thread read the event the
     * main thread stored.
     */
    public static class EventCatcher {
        final AtomicReference<NetExceptionEvent> event = new AtomicReference<>();

        @Subscribe
        public void onNetExceptionEvent(NetExceptionEvent e) {
            event.set(e);
        }
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server on a free port, with the app's api host pointed at it.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successAndErrorCodes() throws Exception {
        // Code 200 hands on the data: an old app is told to update.
        AtomicReference<VersionInfoResp> version = new AtomicReference<>();
        // Version code 10 gets update type 2 from the server, and unwrapResult passes on only the
        // data of a code-200 answer.
        BaseApiService.getInstance().getVersionInfo(10, "10000")
                .compose(RxTransformer.unwrapResult())
                .subscribe(new OnHttpListener<VersionInfoResp>() {
                    @Override
                    public void onSuccess(VersionInfoResp info) {
                        version.set(info);
                    }
                });
        // Idles the main looper until onSuccess has run, failing after 10 s.
        TestServer.awaitMain(() -> version.get() != null);
        assertEquals(2, version.get().getUpdateType());

        // A raw answer: code 200 is success, the server's 401 and an unreadable body are not.
        AtomicReference<String> body = new AtomicReference<>();
        // Without a sign-in the raw call still reaches onSuccess, because applySchedulers only
        // moves the answer to the main thread and does not check the 401 inside the body.
        BaseApiService.getInstance().get("/api/v2/user/getUserInfo", new HashMap<>(), new HashMap<>())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        body.set(s);
                    }
                });
        TestServer.awaitMain(() -> body.get() != null);
        assertEquals(401, new BaseResp(body.get()).getCode());
        assertFalse(new BaseResp(body.get()).isSuccess());
        // isValid rejects the 401 body as isSuccess does, while the server's ok wrapper,
        // serialised with Gson, passes.
        assertFalse(ResponseDecodeManager.INSTANCE.isValid(body.get()));
        // A body that is not JSON reads as unsuccessful rather than throwing.
        assertFalse(new BaseResp("not json").isSuccess());
        assertTrue(ResponseDecodeManager.INSTANCE.isValid(new Gson().toJson(BackendServer.ok(true))));

        // Unwrapped: the error code fails the request with the server's message; a listener that
        // does not handle it leaves it to the main screen as a NetExceptionEvent.
        EventCatcher catcher = new EventCatcher();
        // The catcher must be registered before the request, since the event is posted while the
        // failure is handled on the main thread.
        EventBus.getDefault().register(catcher);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // With no sign-in the server answers 401, and unwrapResult turns this into a BaseException
        // carrying the server's message.
        UserApiService.getInstance().getUserInfo()
                .compose(RxTransformer.unwrapResult())
                .subscribe(new OnHttpListener<UserModel>() {
                    @Override
                    public void onSuccess(UserModel userModel) {
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        failure.set(throwable);
                        // Returning false marks the failure as unhandled, which is what makes it
                        // reach the EventBus as a NetExceptionEvent.
                        return false;
                    }
                });
        TestServer.awaitMain(() -> failure.get() != null);
        // Unregistering right after the wait keeps the catcher from seeing events of later tests.
        EventBus.getDefault().unregister(catcher);
        assertTrue(failure.get() instanceof BaseException);
        assertEquals("请先登录", failure.get().getMessage());
        assertNotNull(catcher.event.get());
        assertEquals("请先登录", catcher.event.get().message);
    }

    @Test
    public void protectedCallsUseTheServersEncoding() throws Exception {
        // The encoded query reaches the server as its pairs: the SMS goes to the encoded phone.
        String query = ResponseDecodeManager.INSTANCE.encrypt("phone=13912345678&type=Validate");
        AtomicReference<String> body = new AtomicReference<>();
        BaseApiService.getInstance().get("/api/v2/user/sendsms", new HashMap<>(), Collections.singletonMap("query", query))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        body.set(s);
                    }
                });
        TestServer.awaitMain(() -> body.get() != null);
        assertTrue(new BaseResp(body.get()).isSuccess());
        // The server holds a code for the phone number inside the encoded query, which shows the
        // pairs arrived intact.
        assertNotNull(server.getStore().smsCode("13912345678"));

        // An encoded answer's data reads back as the server's JSON.
        String answer = new Gson().toJson(BackendServer.okEncoded(Collections.singletonMap("title", "三体")));
        // The encoded data field is turned back into JSON and read as a Map with the given class.
        Map<?, ?> data = new BaseResp(answer).getDecodedData(Map.class, true);
        assertEquals("三体", data.get("title"));
    }

    @Test
    public void aPlainAnswersDataReadsBackUnchanged() {
        // Data the server sent as plain JSON, not encoded, is read as it is.
        String answer = new Gson().toJson(BackendServer.ok(Collections.singletonMap("name", "三体")));
        // The same call with the same arguments reads never-encoded data as it stands, so callers
        // need not know which form the server used.
        Map<?, ?> data = new BaseResp(answer).getDecodedData(Map.class, true);
        assertEquals("三体", data.get("name"));
    }
}
