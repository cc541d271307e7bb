/*
 * Unwraps a server response into an observable of its payload, or into an error when the response
 * failed or had no data.
 */
package com.library.zldbaselibrary.net;

import com.google.gson.Gson;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public class ReqFunc<T> implements Function<BaseResp<T>, Observable<T>> {

    @Override public Observable<T> apply(BaseResp<T> baseResp) throws Exception {
        //判断网络请求是否应该请求下去
        if (!baseResp.isSuccess()){
            // A failed response becomes an error carrying its status, message and the whole
            // response as JSON.
            return Observable.error(new ReqException(baseResp.getStatus(), baseResp.getMsg(),new Gson().toJson(baseResp)));
        }
        T data =baseResp.getData();
        if (data != null){
            return Observable.just(data);
        }

        // A successful response with null data becomes EmptyDataException instead of emitting
        // null.
        return Observable.error(new EmptyDataException(baseResp.getStatus(), baseResp.getMsg(),new Gson().toJson(baseResp)));
    }
}
