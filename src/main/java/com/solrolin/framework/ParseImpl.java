package com.solrolin.framework;

import com.google.gson.Gson;

import org.apache.http.NameValuePair;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The app's side of every request: its parameters, its address, its headers and how its answer
 * is parsed.
 */
public abstract class ParseImpl {
	private Gson gson = new Gson();

	public abstract List<NameValuePair> InitObject(int urlFlag, List<Object> objects);

	public abstract Result<?, ?, ?> ParseObject(int urlFlag, String json);

	public abstract String getHttpUrl(int flag);

	public abstract List<NameValuePair> setHeader();

	public abstract String getKey();

	public String getString(Object object) {
		return object == null ? "" : object.toString();
	}

	public Object getResult(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
