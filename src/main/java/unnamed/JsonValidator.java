package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts a value that is the text of a JSON object.
 */
public class JsonValidator implements Validator {

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        try {
            new JSONObject(value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
