package json;

import java.util.List;

/**
 * Turns a list into its JSON array text; a null list gives "[]".
 */
public abstract class ListSerializer {

    public static String serialize(List<?> list) {
        if (list == null) {
            return "[]";
        }
        return JsonHelper.getInstance().toJson(list);
    }
}
