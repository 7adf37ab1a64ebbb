package app.util;

import com.beldavio.android_app.data.DateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * The shared Gson (dates through DateAdapter) and the JSON form of objects passed as intent extras.
 */
public final class ExtraUtils {
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();

    public static final ExtraUtils instance = new ExtraUtils();

    private ExtraUtils() {
    }

    /**
     * The object as JSON text, to put in an intent extra.
     */
    public static String toExtra(Object value) {
        return gson.toJson(value);
    }

    public <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
