package com.huawei.agconnect.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote-config service (not served by any registry). Values come from the
 * defaults the app applies, overridden by values it applies; there is no server here, so a fetch
 * always fails.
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
        applied.putAll(values.values);
    }

    public ConfigValues loadLastFetched() {
        return lastFetched;
    }

    public FetchTask fetch(long intervalSeconds) {
        return new FetchTask();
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

    /** The answer to a fetch: with no server reachable it fails, and failure listeners hear so. */
    public static class FetchTask {
        private final Exception failure = new IllegalStateException("remote config server not reachable");

        public FetchTask addOnSuccessListener(OnSuccessListener listener) {
            return this;
        }

        public FetchTask addOnFailureListener(OnFailureListener listener) {
            listener.onFailure(failure);
            return this;
        }
    }
}
