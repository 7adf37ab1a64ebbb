/*
 * Gson type adapter turning a Date into a string such as "2026-12-16T15:04:05Z" and back, always
 * in UTC. deserialize and serialize only delegate to parseDate and formatDate, which share one
 * SimpleDateFormat per adapter. Parse failures are rethrown as JsonParseException so Gson reports
 * them as JSON errors.
 */
package com.beldavio.android_app.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateAdapter implements JsonSerializer, JsonDeserializer {
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * The server's form, e.g. "2026-12-16T15:04:05Z", always in UTC. SimpleDateFormat is not
	 * thread-safe, which is why parseDate and formatDate are synchronized.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

	{
		// Runs for each new adapter before any use; without it the format would use the device's
		// default zone and shift every time by that offset.
		format.setTimeZone(UTC);
	}

	@Override
	public Object deserialize(JsonElement date, Type typeOfT, JsonDeserializationContext context) {
		return parseDate(date);
	}

	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		// The cast means only Date values can be serialized; any other type throws
		// ClassCastException.
		return formatDate((Date) src);
	}

	public synchronized Date parseDate(JsonElement date) {
		try {
			// The 'Z' is a literal, so input with an offset such as "+01:00" fails to parse; a
			// non-primitive element makes getAsString throw.
			return format.parse(date.getAsString());
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}

	public synchronized JsonElement formatDate(Date date) {
		return new JsonPrimitive(format.format(date));
	}
}
