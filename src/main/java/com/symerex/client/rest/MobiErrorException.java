package com.symerex.client.rest;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.symerex.platform.core.dto.ErrorWrapper;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * An error that the backend reported in a response body: its code (such as "AM499"), its text and
 * the HTTP status of the response (-1 when not known). The translate functions turn an HTTP
 * failure of a call into this exception for the caller's error handler.
 */
public class MobiErrorException extends Exception {

    private final String errorCode;
    private final String errorMessage;
    private final int httpErrorCode;

    public MobiErrorException(ErrorWrapper error, Throwable cause) {
        super(error != null ? error.getMessage() : null, cause);
        this.errorCode = error != null ? error.getErrorCode() : "";
        this.errorMessage = error != null ? error.getMessage() : null;
        this.httpErrorCode = cause instanceof HttpException ? ((HttpException) cause).code() : -1;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Same as {@link #getErrorMessage()}. */
    public String getErrorDetail() {
        return errorMessage;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    /**
     * An HTTP failure whose body holds an error with a code becomes a MobiErrorException; any
     * other throwable, or a body that is not such an error, is given back as it is.
     */
    public static Throwable from(Throwable t) {
        if (!(t instanceof HttpException)) {
            return t;
        }
        Response<?> response = ((HttpException) t).response();
        ResponseBody body = response != null ? response.errorBody() : null;
        if (body == null) {
            return t;
        }
        try {
            ErrorWrapper error = new Gson().fromJson(body.string(), ErrorWrapper.class);
            if (error == null || error.getErrorCode() == null || error.getErrorCode().isEmpty()) {
                return t;
            }
            return new MobiErrorException(error, t);
        } catch (JsonSyntaxException | java.io.IOException e) {
            return t;
        }
    }

    /** Same as {@link #from(Throwable)}. */
    public static Throwable wrap(Throwable t) {
        return from(t);
    }

    /** Same as {@link #from(Throwable)}. */
    public static Throwable convert(Throwable t) {
        return from(t);
    }

    /** For Completable.onErrorResumeNext: fails with the error translated by {@link #from}. */
    public static Function<Throwable, CompletableSource> translateHttpExceptionCompletable3() {
        return t -> Completable.error(from(t));
    }

    /** For Observable.onErrorResumeNext: fails with the error translated by {@link #from}. */
    public static <T> Function<Throwable, ObservableSource<T>> translateHttpExceptionObservable(Class<T> type) {
        return t -> Observable.error(from(t));
    }

    /** For Single.onErrorResumeNext: fails with the error translated by {@link #from}. */
    public static <T> Function<Throwable, SingleSource<T>> translateHttpExceptionSingle(Class<T> type) {
        return t -> Single.error(from(t));
    }
}
