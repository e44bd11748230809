/*
 * Checks the ServiceManager's hooks: onDo hands the path, data, context and the caller's result
 * block to the hook registered under that path (and to no other), a registerAop hook answers every
 * onDo until it is unregistered, and a registerSingleAop hook answers only the next onDo, so the
 * caller's block is called once.
 */
package com.base.servicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.evdevik.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    private static final String PATH = "TEST_HOOK_PATH";

    private final List<Object> hookCalls = new ArrayList<>();
    private final List<ServiceResponseModel> answers = new ArrayList<>();

    private final Function2<ServiceResponseModel, Object, Unit> callerBlock = (response, extra) -> {
        answers.add(response);
        return Unit.INSTANCE;
    };

    /**
     * A registrant that records what reaches it and answers the caller with the data it got.
     */
    private final ServiceAopListener registrant = new ServiceAopListener() {
        @Override
        public void onDo(String path, Object data, Context context,
                         Function2<ServiceResponseModel, Object, Unit> block) {
            hookCalls.add(path);
            hookCalls.add(data);
            hookCalls.add(context);
            block.invoke(new ServiceResponseModel(path, "answer to " + data), null);
        }
    };

    @After
    public void unregister() {
        ServiceManager.Companion.getInstance().unRegisterAop(PATH);
    }

    @Test
    public void lastingHookGetsEveryCallOfItsPathUntilUnregistered() {
        ServiceManager manager = ServiceManager.Companion.getInstance();
        Context context = BaseApplication.getApp();
        manager.registerAop(PATH, registrant);

        manager.onDo("OTHER_PATH", "x", context, callerBlock);
        assertEquals(List.of(), hookCalls);

        manager.onDo(PATH, "d1", context, callerBlock);
        manager.onDo(PATH, "d2", context, callerBlock);
        assertEquals(6, hookCalls.size());
        assertEquals(PATH, hookCalls.get(0));
        assertEquals("d1", hookCalls.get(1));
        assertSame(context, hookCalls.get(2));
        assertEquals("d2", hookCalls.get(4));
        assertEquals(List.of(new ServiceResponseModel(PATH, "answer to d1"),
                new ServiceResponseModel(PATH, "answer to d2")), answers);

        manager.unRegisterAop(PATH);
        manager.onDo(PATH, "d3", context, callerBlock);
        assertEquals(6, hookCalls.size());
        assertEquals(2, answers.size());
    }

    @Test
    public void singleHookAnswersTheCallerOnce() {
        ServiceManager manager = ServiceManager.Companion.getInstance();
        manager.registerSingleAop(PATH, registrant);

        manager.onDo(PATH, "code1", null, callerBlock);
        manager.onDo(PATH, "code2", null, callerBlock);

        assertEquals(List.of(PATH, "code1"), hookCalls.subList(0, 2));
        assertEquals(3, hookCalls.size());
        assertEquals(List.of(new ServiceResponseModel(PATH, "answer to code1")), answers);
    }
}
