package com.eldatec.bambi_app.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.util.Map;

/**
 * Jackson in and out for the server's answers and the order sent to it.
 */
public class Helper_Json {
    /**
     * One mapper serves every call.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public static Map<String, Object> parseJSON(String json) {
        try {
            // The JSON must be an object at the top level; an array or unreadable text ends in
            // UncheckedIOException.
            return mapper.readValue(json, new TypeReference<Map<String, Object>>() {});
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the JSON into a new object of the same class as the one given.
     */
    public static Object parseJSONtoObj(String json, Object obj) {
        try {
            // obj is used only for its class and is not filled; a null obj throws
            // NullPointerException.
            return mapper.readValue(json, obj.getClass());
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String createJSON(Map<String, Object> map) {
        try {
            return mapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
