/*
 * Keeps defaults and applied values in one lazily made instance; reads prefer an applied value
 * over a default, and fetch snapshots their merge as the last fetched values.
 */
package com.huawei.agconnect.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote-config service (not served by any registry). Values come from the
 * defaults the app applies, overridden by the values it last applied. There is no server here:
 * a fetch succeeds with those values, as the service answers when its server sets none.
 */
public class AGConnectConfig {
    private static AGConnectConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> applied = new HashMap<>();
    private ConfigValues lastFetched = new ConfigValues();

    public static synchronized AGConnectConfig getInstance() {
        if (instance == null) {
            instance = new AGConnectConfig();
        }
        return instance;
    }

    public void applyDefault(Map<String, Object> values) {
        defaults.putAll(values);
    }

    public void apply(ConfigValues values) {
        applied.clear();
        applied.putAll(values.values);
    }

    public ConfigValues loadLastFetched() {
        return lastFetched;
    }

    public FetchTask fetch(long intervalSeconds) {
        lastFetched = new ConfigValues();
        lastFetched.values.putAll(defaults);
        lastFetched.values.putAll(applied);
        return new FetchTask(lastFetched);
    }

    private String getValue(String key) {
        Object value = applied.containsKey(key) ? applied.get(key) : defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public long getValueAsLong(String key) {
        try {
            return Long.parseLong(getValue(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public Boolean getValueAsBoolean(String key) {
        return Boolean.parseBoolean(getValue(key));
    }

    public String getValueAsString(String key) {
        return getValue(key);
    }

    public interface OnSuccessListener {
        void onSuccess(Object result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    /** The answer to a fetch: it succeeds, and success listeners get the fetched values. */
    public static class FetchTask {
        private final ConfigValues result;

        FetchTask(ConfigValues result) {
            this.result = result;
        }

        /**
         * Calls the listener at once, before returning, with no server behind it; failure
         * listeners are never called.
         */
        public FetchTask addOnSuccessListener(OnSuccessListener listener) {
            listener.onSuccess(result);
            return this;
        }

        public FetchTask addOnFailureListener(OnFailureListener listener) {
            return this;
        }
    }
}
