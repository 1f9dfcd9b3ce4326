package com.symerex.client.rest;

import com.google.gson.Gson;
import com.symerex.client.connect.core.util.HostUtils;
import com.symerex.client.rest.interceptors.AddDefaultRetryHeaderInterceptor;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * The REST connector's shared settings: the default cache time sent with cacheable requests, the
 * folder of the HTTP cache, and the policy that shapes the OkHttp clients it creates.
 * <p>
 * A connector makes the backend's services: {@link #getNewService} implements a service interface
 * (CoreAPI, GuideAPI, ...) whose every call POSTs its arguments, as a JSON array, to
 * {@code <backend>/<interface name>/<method name>} and turns the JSON answer into the method's
 * return type (Single, Observable, Maybe, Flowable or Completable, run on the io scheduler).
 * The backend is where the REST settings point (protocol, host and port) once they are in
 * place, else the selected operator's data host ({@link HostUtils#getSecureHost()}).
 */
public class MobiRestConnector {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** The connection pool of the connectors whose policy asks for a shared one. */
    private static final ConnectionPool SHARED_POOL = new ConnectionPool();

    private final Provider<MobiRestSettings> settingsProvider;

    private final OkHttpClient httpClient;

    private final Gson gson = new Gson();

    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * A connector whose client is built under the policy; settingsProvider gives null until the
     * REST settings are known.
     */
    public MobiRestConnector(HttpClientPolicy httpClientPolicy, Provider<MobiRestSettings> settingsProvider) {
        this.settingsProvider = settingsProvider;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (httpClientPolicy.useSharedConnectionPool()) {
            builder.connectionPool(SHARED_POOL);
        }
        if (httpClientPolicy.canAddAppInterceptor(AddDefaultRetryHeaderInterceptor.class)) {
            builder.addInterceptor(new AddDefaultRetryHeaderInterceptor());
        }
        if (httpClientPolicy.canAddNetworkInterceptor(LoggingHeadersInterceptor.class)) {
            builder.addNetworkInterceptor(new LoggingHeadersInterceptor());
        }
        httpClient = builder.build();
    }

    /** The OkHttp client the connector's services call through. */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public CoreAPI getCoreServices() {
        return getNewService(CoreAPI.class);
    }

    public GuideAPI getGuideServices() {
        return getNewService(GuideAPI.class);
    }

    public PrefsAPI getPrefService() {
        return getNewService(PrefsAPI.class);
    }

    /** The service of the interface; made on first use, then the same one. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getNewService(Class<T> service) {
        Object made = services.get(service);
        if (made == null) {
            made = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new ServiceCall(service));
            services.put(service, made);
        }
        return (T) made;
    }

    /** The backend's address: protocol, host and port of the REST settings, else the operator's data host. */
    public String baseUrl() {
        MobiRestSettings settings = settingsProvider.get();
        if (settings == null) {
            return HostUtils.getSecureHost();
        }
        String port = settings.getPort() == -1 ? "" : ":" + settings.getPort();
        return settings.getProtocol() + "://" + settings.getHost() + port;
    }

    /** Posts the call and gives its answer as the type asked for; null for an empty answer. */
    private Object post(Class<?> service, Method method, Object[] args, Type answerType) throws IOException {
        String body = gson.toJson(args == null ? new Object[0] : args);
        Request request = new Request.Builder()
                .url(baseUrl() + "/" + service.getSimpleName() + "/" + method.getName())
                .post(RequestBody.create(body, JSON))
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful()) {
                ResponseBody errorBody = ResponseBody.create(responseBody == null ? "" : responseBody.string(), JSON);
                throw new HttpException(retrofit2.Response.error(errorBody, response));
            }
            String answer = responseBody == null ? "" : responseBody.string();
            if (answerType == null || answer.isEmpty()) {
                return null;
            }
            return gson.fromJson(answer, answerType);
        }
    }

    /** Carries out the calls of one service interface. */
    private final class ServiceCall implements InvocationHandler {

        private final Class<?> service;

        ServiceCall(Class<?> service) {
            this.service = service;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Class<?> raw = method.getReturnType();
            Type generic = method.getGenericReturnType();
            Type answerType = generic instanceof ParameterizedType
                    ? ((ParameterizedType) generic).getActualTypeArguments()[0] : null;
            if (raw == Single.class) {
                return Single.fromCallable(() -> post(service, method, args, answerType)).subscribeOn(Schedulers.io());
            } else if (raw == Observable.class) {
                return Observable.fromCallable(() -> post(service, method, args, answerType)).subscribeOn(Schedulers.io());
            } else if (raw == Maybe.class) {
                return Maybe.fromCallable(() -> post(service, method, args, answerType)).subscribeOn(Schedulers.io());
            } else if (raw == Flowable.class) {
                return Flowable.fromCallable(() -> post(service, method, args, answerType)).subscribeOn(Schedulers.io());
            } else if (raw == Completable.class) {
                return Completable.fromCallable(() -> post(service, method, args, null)).subscribeOn(Schedulers.io());
            }
            return post(service, method, args, raw == void.class ? null : generic);
        }
    }

    /** Cache time, in seconds, sent with requests whose answers may be cached. */
    public static final String CACHE_TIME_DEFAULT = "300";

    /** The folder, under the app's cache folder, that holds the HTTP cache. */
    public static final String CACHE_SUB_DIR = "http-cache";

    /** Decides how the OkHttp clients of the connector are built. */
    public interface HttpClientPolicy {

        /** Whether the clients share one connection pool. */
        boolean useSharedConnectionPool();

        /** Whether an application interceptor of the class may be added; yes by default. */
        default boolean canAddAppInterceptor(Class<?> interceptorClass) {
            return true;
        }

        /** Whether a network interceptor of the class may be added; yes by default. */
        default boolean canAddNetworkInterceptor(Class<?> interceptorClass) {
            return true;
        }
    }
}
