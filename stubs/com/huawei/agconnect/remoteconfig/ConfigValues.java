/*
 * Only a package-visible map, which AGConnectConfig fills and copies from.
 */
package com.huawei.agconnect.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote-config service's fetched values (not served by any registry): a map from
 * key to value.
 */
public class ConfigValues {
    final Map<String, Object> values = new HashMap<>();
}
