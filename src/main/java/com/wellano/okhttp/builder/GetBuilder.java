/*
 * Builds a GET request to the url with params appended to its query.
 */
package com.wellano.okhttp.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public Request buildRequest() {
        return new Request.Builder().url(urlWithParams()).get().build();
    }
}
