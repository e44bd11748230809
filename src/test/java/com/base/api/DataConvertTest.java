/*
 * Checks dataConvert, the result-code check of the login and record backends: a success code gives
 * the answer back, any other code throws an exception carrying the answer's message, and an expired
 * login is first reported to the hook registered in the ServiceManager under "INVALID_TOKEN".
 */
package com.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.base.servicemanager.ServiceAopListener;
import com.base.servicemanager.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataConvertTest {

    /**
     * Collects the results handed to the hook, in call order; the tests compare this list with the
     * answers' messages.
     */
    private final List<Object> reported = new ArrayList<>();

    private void listenForInvalidToken() {
        ServiceManager.Companion.getInstance().registerAop("INVALID_TOKEN", new ServiceAopListener() {
            @Override
            public void doOnResult(Object result) {
                reported.add(result);
            }
        });
    }

    @After
    public void unregister() {
        ServiceManager.Companion.getInstance().unRegisterAop("INVALID_TOKEN");
    }

    /**
     * Returns the message of the IllegalStateException that dataConvert throws. fail throws when
     * no exception comes, so the return null is only there for the compiler.
     */
    private static String failureMessage(BaseModel<String> model) {
        try {
            DataConvertKt.dataConvert(model);
        } catch (IllegalStateException e) {
            return e.getMessage();
        }
        fail("no exception for code " + model.getCode());
        return null;
    }

    @Test
    public void successCodesGiveTheAnswerBack() {
        // The arguments are code, message and data, as the messages asserted below show.
        BaseModel<String> success = new BaseModel<>("SUCCESS", "", "a");
        BaseModel<String> zeros = new BaseModel<>("00000", "", "b");
        // assertSame checks that the very object passed in comes back.
        assertSame(success, DataConvertKt.dataConvert(success));
        assertSame(zeros, DataConvertKt.dataConvert(zeros));
    }

    @Test
    public void otherCodesThrowWithTheMessageWithoutReportingALostLogin() {
        listenForInvalidToken();
        assertEquals("患者不存在", failureMessage(new BaseModel<>("NOT_FOUND", "患者不存在", null)));
        // With a null message, the exception's message is the code itself.
        assertEquals("SYSTEM_ERROR", failureMessage(new BaseModel<>("SYSTEM_ERROR", null, null)));
        // An ordinary failure code reports nothing to the hook.
        assertEquals(List.of(), reported);
    }

    @Test
    public void expiredLoginIsReportedUnderInvalidTokenThenThrows() {
        listenForInvalidToken();
        assertEquals("token失效", failureMessage(new BaseModel<>("INVALID_TOKEN", "token失效", null)));
        assertEquals("会话超时", failureMessage(new BaseModel<>("SESSION_TIME_OUT", "会话超时", null)));
        // Both expiry codes are reported in order, each with its message.
        assertEquals(List.of("token失效", "会话超时"), reported);
    }
}
