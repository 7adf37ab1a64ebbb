package com.beldavio.android_app.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.TimeZone;

/**
 * Raw JSON adapter. serialize casts its input to Date, so registering it for any other type throws
 * ClassCastException.
 */
public class DateAdapter implements JsonSerializer, JsonDeserializer {
	/**
	 * Shared zone constant, created once per class rather than per call.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	@Override
	public Object deserialize(JsonElement date, Type typeOfT, JsonDeserializationContext context) {
		return parseDate(date);
	}

	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		return formatDate((Date) src);
	}

	public synchronized Date parseDate(JsonElement date) {
		date.d();
		throw null;
	}

	public synchronized JsonElement formatDate(Date date) {
		throw null;
	}
}
