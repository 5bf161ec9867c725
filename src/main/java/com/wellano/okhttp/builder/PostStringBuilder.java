package com.wellano.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Sends content as the body (plain UTF-8 text) and params in the query. */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public Request buildRequest() {
        return new Request.Builder().url(urlWithParams())
                .post(RequestBody.create(TEXT, content == null ? "" : content)).build();
    }
}
