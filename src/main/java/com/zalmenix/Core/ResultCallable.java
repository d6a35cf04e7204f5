package com.zalmenix.Core;

import java.util.concurrent.Callable;

/**
 * compute() always returns Void, so call() yields null; the value is stored separately through
 * setResult and read with getResult.
 */
public abstract class ResultCallable<T> implements Callable {
    private T result;

    @Override
    public Object call() throws Exception {
        return compute();
    }

    public abstract Void compute();

    void setResult(T result) {
        this.result = result;
    }

    protected T getResult() {
        return result;
    }
}
