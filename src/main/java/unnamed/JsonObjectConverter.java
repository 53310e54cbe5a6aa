/*
 * Builds a JSONObject from the text; a JSONException becomes an unchecked IllegalArgumentException
 * carrying it as the cause.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses text into a JSONObject.
 */
public class JsonObjectConverter implements Converter<JSONObject> {

    @Override
    public JSONObject convert(String value) {
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
