/*
 * Tests how ReqFunc unwraps a BaseResp reply parsed by Gson: a success status with data delivers
 * the data; a failed status delivers a ReqException carrying the whole reply as JSON; a success
 * status without data delivers an EmptyDataException.
 */
package com.library.zldbaselibrary.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.resp.BaseResp;

import org.junit.Test;

public class ReqFuncTest {

    /**
     * The TypeToken keeps the String type argument, so Gson parses data as BaseResp<String>.
     */
    private static BaseResp<String> reply(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseResp<String>>() {}.getType());
    }

    /** What the unwrapped reply delivers: the data, or the error. */
    private static Object outcome(String json) throws Exception {
        Object[] out = new Object[1];
        // The one-slot array lets both lambdas store their result. Reading it right after
        // subscribe relies on the stream emitting before subscribe returns; otherwise the result
        // is null.
        new ReqFunc<String>().apply(reply(json)).subscribe(data -> out[0] = data, error -> out[0] = error);
        return out[0];
    }

    @Test
    public void successWithDataGivesTheData() throws Exception {
        assertEquals("hello", outcome("{\"status\":1,\"msg\":\"ok\",\"data\":\"hello\"}"));
    }

    /** A failed status wins over data; the whole reply travels as JSON for callers that read it. */
    @Test
    public void failedStatusGivesReqExceptionWithTheReply() throws Exception {
        // Status -11001 fails even though data is present. The code and msg come from the reply.
        ReqException e = (ReqException) outcome("{\"status\":-11001,\"msg\":\"locked\",\"data\":\"x\"}");
        assertEquals(-11001, e.getErrorCode());
        assertEquals("locked", e.getErrorMsg());
        // Re-parsing getOriginJsonStr() recovers the reply's data "x", which shows the full reply
        // was kept.
        assertEquals("x", reply(e.getOriginJsonStr()).getData());
    }

    @Test
    public void successWithoutDataGivesEmptyDataException() throws Exception {
        // Status 1 with no data is still an error, carrying that status and msg.
        EmptyDataException e = (EmptyDataException) outcome("{\"status\":1,\"msg\":\"done\"}");
        assertEquals(1, e.getErrorCode());
        assertEquals("done", e.getErrorMsg());
    }
}
