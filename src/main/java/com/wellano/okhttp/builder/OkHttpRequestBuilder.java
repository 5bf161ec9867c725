package com.wellano.okhttp.builder;

import com.wellano.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The url and params common to every request builder.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected Map<String, String> params;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params == null ? null : new LinkedHashMap<String, String>(params);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** The request to send; throws IllegalArgumentException for a url that is not http(s). */
    public abstract Request buildRequest();

    protected HttpUrl parsedUrl() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return parsed;
    }

    /** url with params added to whatever query it already has. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = parsedUrl().newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
