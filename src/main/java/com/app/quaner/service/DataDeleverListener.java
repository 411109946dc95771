package com.app.quaner.service;

/**
 * Receives data handed over to a screen; the receiver casts it to the type it expects.
 */
public interface DataDeleverListener {
    void update(Object o);
}
