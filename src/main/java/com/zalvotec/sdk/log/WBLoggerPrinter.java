/*
 * Wraps a logger-library Printer and forwards each call unchanged, exposing a fixed public API.
 * The Printer itself is reachable only inside the package, through getPrinter. Messages with
 * arguments are passed through together with those arguments.
 */
package com.zalvotec.sdk.log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.Printer;

/**
 * wodi-logger 日志打印器
 */
@Keep
public class WBLoggerPrinter {

    private final Printer printer;

    WBLoggerPrinter(Printer printer) {
        this.printer = printer;
    }

    public void d(@Nullable Object object) {
        printer.d(object);
    }

    public void d(@NonNull String message, @Nullable Object... args) {
        printer.d(message, args);
    }

    public void e(@NonNull String message, @Nullable Object... args) {
        printer.e(message, args);
    }

    public void e(@Nullable Throwable throwable) {
        // Passes an empty string as the message alongside the throwable.
        printer.e(throwable, "");
    }

    public void e(@Nullable Throwable throwable, @Nullable String message, @Nullable Object... args) {
        printer.e(throwable, message, args);
    }

    Printer getPrinter() {
        return printer;
    }

    public void i(@NonNull String message, @Nullable Object... args) {
        printer.i(message, args);
    }

    public void json(@Nullable String json) {
        printer.json(json);
    }

    /**
     * Sets the tag on the wrapped Printer and returns this wrapper instead of the Printer that t
     * returns, so calls chain on WBLoggerPrinter; package-private.
     */
    WBLoggerPrinter tag(@Nullable String tag) {
        printer.t(tag);
        return this;
    }

    public void v(@NonNull String message, @Nullable Object... args) {
        printer.v(message, args);
    }

    public void w(@NonNull String message, @Nullable Object... args) {
        printer.w(message, args);
    }

    public void wtf(@NonNull String message, @Nullable Object... args) {
        printer.wtf(message, args);
    }

    public void xml(@Nullable String xml) {
        printer.xml(xml);
    }

}
