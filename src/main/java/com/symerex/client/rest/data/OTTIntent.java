package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How to open one OTT provider's app: the intent's action, package, categories, flags (as decimal
 * or "0x" hex text) and typed extras, the data link (which may carry a {{media_id}} placeholder or
 * be an intent: URI), and the store link used when the app is not installed.
 */
public class OTTIntent {

    /** One intent extra; valueType is "int", "long", "boolean", "float" or anything else for text. */
    public static class Extra {
        private String key;
        private String value;
        @SerializedName("value_type")
        private String valueType;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getValueType() {
            return valueType;
        }

        @Override
        public String toString() {
            return key + "=" + value + " (" + valueType + ")";
        }
    }

    private String action;
    private String data;
    @SerializedName("package_name")
    private String packageName;
    private List<String> category;
    private List<String> flags;
    private List<Extra> extras;
    @SerializedName("player_download_url")
    private String playerDownloadUrl;

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getCategory() {
        return category;
    }

    public List<String> getFlags() {
        return flags;
    }

    public List<Extra> getExtras() {
        return extras;
    }

    public String getPlayerDownloadUrl() {
        return playerDownloadUrl;
    }

    @Override
    public String toString() {
        return "OTTIntent{action=" + action + ", data=" + data + ", packageName=" + packageName
                + ", category=" + category + ", flags=" + flags + ", extras=" + extras
                + ", playerDownloadUrl=" + playerDownloadUrl + "}";
    }
}
