/*
 * Wraps the subclass's l() in a Callable M and a FutureTask N. Whichever thread runs N executes
 * l() at thread priority O. When N finishes, its done() posts the outcome to handler x, which
 * calls onPostExecute on the main thread and then sets L to W. L starts at U.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {

    // Task state constants
    public static final class b {
        public static final int U = 1;
        public static final int V = 2;
        public static final int W = 3;

        private static final int[] X = { U, V, W };

        public static int[] m() {
            // Returns a copy, so callers cannot change the shared array.
            return ((int[]) X.clone());
        }

        protected b() {
        }
    }

    // Current task state, one of the constants in b
    volatile int L = b.U;
    Params[] P;
    final d<Params, Result> M;
    final FutureTask<Result> N;
    // Thread priority applied when the worker runs
    int O = 5;

    // Delivers the result to onPostExecute on the main thread
    Handler x = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings({ "unchecked" })
        public final void handleMessage(Message msg) {
            // msg.obj is the a_2 built in done(), holding the task in S and the result as T[0].
            a_2<Result> result = (a_2<Result>) msg.obj;
            
            switch (msg.what) {
                case 1:
                    result.S.onPostExecute(result.T[0]);
                    result.S.L = b.W;
                    // Clears the reference so the pooled Message does not keep the task and its
                    // result alive.
                    msg.obj = null;
            }
        }
    };

    protected abstract Result l();

    protected void onPostExecute(Result resultData) {
    }

    public c() {
        M = new d<Params, Result>() {
            public final Result call() {
                // Sets the priority of whichever thread runs the task; O defaults to 5.
                Process.setThreadPriority(O);
                return l();
            }
        };

        N = new FutureTask<Result>(M) {
            @Override
            protected void done() {
                Message msg = null;

                try {
                    // get() does not block here, because done() runs only after N has completed.
                    msg = x.obtainMessage(1,
                            new a_2<Result>(c.this, get()));
                } catch (InterruptedException e) {
                    // On interrupt no message is sent, so onPostExecute never runs and L never
                    // reaches W.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // no result to deliver; still sends a message with a null result
                    msg = x.obtainMessage(1,
                                new a_2<Result>(
                                    c.this, (Result) null));
                } catch (CancellationException e) {
                    // Cancellation still sends a message, with a null result, as does a failure
                    // inside l(), so L still reaches W.
                    msg = x.obtainMessage(1,
                                new a_2<Result>(
                                    c.this, (Result) null));
                }

                if (msg != null) {
                    x.sendMessage(msg);
                }
            }
        };
    }

    static abstract class d<Params, Result> implements
            Callable<Result> {
        Params[] Y;
        int priority = 10;

        private d() {
        }
    }

    abstract class c_2 extends FutureTask<Result> implements
            Comparable<Object> {
        int priority;

        public c_2(d callable) {
            super(callable);
            priority = callable.priority;
        }
    }

    static final class a_2<Data> {
        final c S;
        final Data[] T;

        /**
         * Varargs wraps a single result into a one-element array, read back as T[0]; a null result
         * cast to Result still gives one element.
         */
        a_2(c task, Data... data) {
            this.S = task;
            this.T = data;
        }
    }
}
