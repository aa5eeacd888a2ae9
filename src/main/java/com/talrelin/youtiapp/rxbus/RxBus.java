/*
 * Every sent object goes through one process-wide PublishSubject. register filters that stream
 * down to MessageEvents and moves delivery to the main thread through a Scheduler built on a small
 * Executor. Because the Executor runs commands inline on the main thread, a consumer there
 * finishes before send returns.
 */
package com.talrelin.youtiapp.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. send() hands an event to every registered consumer; register() receives the
 * MessageEvents among them. Consumers run on the main thread: at once when send() is called there,
 * otherwise posted to the main looper. Dispose the Disposable from register() to stop receiving.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * toSerialized lets send be called from several threads at once; a PublishSubject delivers
     * only events sent after a consumer registers, with no replay.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Scheduler mainThread = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // Runs inline when already on the main thread; from any other thread the command is
            // posted to the main looper and runs later.
            if (Looper.myLooper() == Looper.getMainLooper())
                command.run();
            else
                new Handler(Looper.getMainLooper()).post(command);
        }
    });

    private RxBus() {
    }

    public static RxBus getInstance() {
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    // A consumer that throws is logged and unsubscribed; the bus keeps working for the others.
    public Disposable register(Consumer<MessageEvent> consumer) {
        // ofType drops every sent object that is not a MessageEvent, and the error handler prints
        // the failure instead of letting it crash.
        return bus.ofType(MessageEvent.class).observeOn(mainThread)
                .subscribe(consumer, Throwable::printStackTrace);
    }
}
