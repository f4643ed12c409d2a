// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.net;

import android.os.Handler;
import android.os.Looper;

import com.fastlib.net.listener.Listener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One http call: get sends the parameters as a query string, post as a form. The reply reaches the
 * listener on the main thread, parsed by Gson into the listener's first type argument.
 */
public class Request {
    private final String mMethod;
    private final String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private Listener mListener;
    private boolean isUseFactory = true;
    private boolean isHadRootAddress = false;

    public Request(String method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public Request put(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Request setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /**
     * False leaves out NetManager's global parameters.
     */
    public Request setUseFactory(boolean useFactory) {
        isUseFactory = useFactory;
        return this;
    }

    /**
     * True when the url needs no root address; an http or https url never gets one.
     */
    public Request setHadRootAddress(boolean hadRootAddress) {
        isHadRootAddress = hadRootAddress;
        return this;
    }

    /**
     * This stand-in has no global callback, so the flag changes nothing.
     */
    public Request setAcceptGlobalCallback(boolean accept) {
        return this;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Listener listener = mListener;
                byte[] bytes = null;
                String body = null;
                Object result = null;
                String error = null;
                try {
                    bytes = send();
                    body = new String(bytes, StandardCharsets.UTF_8);
                    if (listener != null) {
                        Type type = typeArgument(listener.getClass(), Listener.class, 0);
                        result = type == String.class ? body : new Gson().fromJson(body, type);
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final byte[] fBytes = bytes;
                final String fBody = body, fError = error;
                final Object fResult = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (fError != null) {
                            listener.onErrorListener(Request.this, fError);
                            return;
                        }
                        listener.onRawData(Request.this, fBytes);
                        listener.onTranslateJson(Request.this, fBody);
                        listener.onResponseListener(Request.this, fResult, null, null);
                    }
                });
            }
        }).start();
    }

    private byte[] send() throws Exception {
        Map<String, String> params = isUseFactory ? NetManager.getInstance().getGlobalParams() : new LinkedHashMap<String, String>();
        params.putAll(mParams);
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        String url = mUrl;
        if (!isHadRootAddress && !url.matches("https?://.*")) {
            String root = NetManager.getInstance().getRootAddress();
            url = root.endsWith("/") && url.startsWith("/") ? root + url.substring(1) : root + url;
        }
        boolean isGet = "get".equalsIgnoreCase(mMethod);
        if (isGet && form.length() > 0) url += (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(isGet ? "GET" : "POST");
        if (!isGet) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        if (code >= 400) throw new IllegalStateException("http " + code);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The index-th type argument that cls gives to generic, its type variables resolved.
     */
    public static Type typeArgument(Class<?> cls, Class<?> generic, int index) {
        return typeArgument(cls, generic, index, new HashMap<TypeVariable<?>, Type>());
    }

    private static Type typeArgument(Class<?> cls, Class<?> generic, int index, Map<TypeVariable<?>, Type> env) {
        Type[] supers = new Type[cls.getGenericInterfaces().length + 1];
        System.arraycopy(cls.getGenericInterfaces(), 0, supers, 0, supers.length - 1);
        supers[supers.length - 1] = cls.getGenericSuperclass();
        for (Type s : supers) {
            if (s == null) continue;
            Class<?> raw = (Class<?>) (s instanceof ParameterizedType ? ((ParameterizedType) s).getRawType() : s);
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            if (s instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) s).getActualTypeArguments();
                if (raw == generic) return resolve(args[index], env);
                for (int i = 0; i < args.length; i++) next.put(raw.getTypeParameters()[i], resolve(args[i], env));
            }
            if (generic.isAssignableFrom(raw)) return typeArgument(raw, generic, index, next);
        }
        return Object.class;
    }

    private static Type resolve(Type t, Map<TypeVariable<?>, Type> env) {
        if (t instanceof TypeVariable) return env.containsKey(t) ? env.get(t) : Object.class;
        if (!(t instanceof ParameterizedType)) return t;
        Type[] args = ((ParameterizedType) t).getActualTypeArguments().clone();
        for (int i = 0; i < args.length; i++) args[i] = resolve(args[i], env);
        return TypeToken.getParameterized(((ParameterizedType) t).getRawType(), args).getType();
    }
}
