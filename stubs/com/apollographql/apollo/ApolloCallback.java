// Stand-in for com.apollographql.apollo.ApolloCallback of apollo-android-support 2.5.14 (an AAR that is not
// served): wraps an ApolloCall.Callback and hands every callback over to the given Handler's thread.
package com.apollographql.apollo;

import android.os.Handler;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloCanceledException;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.apollographql.apollo.exception.ApolloParseException;

public class ApolloCallback<T> extends ApolloCall.Callback<T> {
    private final ApolloCall.Callback<T> delegate;
    private final Handler handler;

    public ApolloCallback(ApolloCall.Callback<T> callback, Handler handler) {
        this.delegate = callback;
        this.handler = handler;
    }

    @Override
    public void onResponse(final Response<T> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onResponse(response);
            }
        });
    }

    @Override
    public void onFailure(final ApolloException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onFailure(e);
            }
        });
    }

    @Override
    public void onStatusEvent(final ApolloCall.StatusEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onStatusEvent(event);
            }
        });
    }

    // The typed errors go to the delegate's own handlers; those that it does not override fall
    // back to its onFailure, so each error reaches the delegate once.
    @Override
    public void onHttpError(final ApolloHttpException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onHttpError(e);
            }
        });
    }

    @Override
    public void onNetworkError(final ApolloNetworkException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onNetworkError(e);
            }
        });
    }

    @Override
    public void onParseError(final ApolloParseException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onParseError(e);
            }
        });
    }

    @Override
    public void onCanceledError(final ApolloCanceledException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onCanceledError(e);
            }
        });
    }
}
