/*
 * Calls FeedbackRepository.getFeedback through runBlocking on the IO dispatcher and checks how
 * replies are mapped. A success carries the server's message, an empty content gives an Error
 * whose ExceptionMD code is 400, and an unreachable server gives an Error instead of a thrown
 * exception.
 */
package com.xw.camera.mido.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xw.camera.mido.AppTest;
import com.xw.camera.mido.model.MDCommonResultData;
import com.xw.camera.mido.model.MDFeedback;

import org.junit.Test;

import camera.app.data.repository.remote.FeedbackRepository;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public class RepositoryTest extends AppTest {

    /**
     * Bridges a suspend call into blocking Java: the lambda receives the continuation, which it
     * passes as the suspend function's last argument.
     */
    private static <T> T run(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> block)
            throws InterruptedException {
        return BuildersKt.runBlocking(Dispatchers.getIO(), block);
    }

    @Test
    public void code200IsSuccessAndAnyOtherCodeOrNoServerIsAnError() throws InterruptedException {
        MDFeedback feedback = new MDFeedback();
        feedback.setContent("好用");
        MDCommonResultData<String> ok = run((scope, c) -> new FeedbackRepository().getFeedback(feedback, c));
        assertEquals("提交成功，感谢您的反馈", ((MDCommonResultData.Success<String>) ok).getData());

        feedback.setContent("");
        MDCommonResultData<String> refused = run((scope, c) -> new FeedbackRepository().getFeedback(feedback, c));
        Exception e = ((MDCommonResultData.Error) refused).getException();
        assertEquals(400, ((ExceptionMD) e).getCode());

        // Points the mido.server property at a local address where nothing answers; the finally
        // block restores the test server's URL so later tests are unaffected.
        System.setProperty("mido.server", "http://127.0.0.1:9/");
        try {
            MDCommonResultData<String> down = run((scope, c) -> new FeedbackRepository().getFeedback(feedback, c));
            assertTrue(down instanceof MDCommonResultData.Error);
        } finally {
            System.setProperty("mido.server", server.baseUrl());
        }
    }
}
