/*
 * Parses the semicolon-separated "name" list of a JSON object into entries. It keeps each name
 * whose ServiceKind is not None and stores that name's quoted, comma-separated arguments in parts.
 * applyTid then acts on arguments of the form ('tid', key, value) by registering the pair with the
 * app context's TidRegistry.
 */
package deviceid.parse;

import android.text.TextUtils;

import deviceid.runtime.AppRuntime;
import deviceid.tid.TidRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceEntry {
    public ServiceKind kind;
    public String[] parts;

    /**
     * Neither constructor stores the name argument.
     */
    public ServiceEntry(String name) {}

    public ServiceEntry(String name, ServiceKind kind) {
        this.kind = kind;
    }

    public static List<ServiceEntry> fromJson(JSONObject jsonObject) {
        List<ServiceEntry> entries = new ArrayList();
        if (jsonObject != null) {
            String[] names = splitNames(jsonObject.optString("name", ""));
            if (names != null) {
                for (String name : names) {
                    ServiceKind kind = ServiceKind.fromName(name);
                    if (kind != ServiceKind.None) {
                        ServiceEntry entry = new ServiceEntry(name, kind);
                        entry.parts = parseArgs(name);
                        entries.add(entry);
                    }
                }
            }
        }
        return entries;
    }

    public static String[] splitNames(String nameString) {
        return !TextUtils.isEmpty(nameString) ? nameString.split(";") : null;
    }

    public static String[] parseArgs(String funcString) {
        List<String> args = new ArrayList();
        // Uses the text between the first '(' (code 40) and the last ')' (code 41). A missing or
        // out-of-order bracket gives null, not an empty array.
        int openBracket = funcString.indexOf(40);
        int closeBracket = funcString.lastIndexOf(41);
        if (openBracket == -1 || closeBracket == -1 || closeBracket <= openBracket) {
            return null;
        }
        // Example: "f('tid','k','v')" splits into 'tid, k and v', and stripping quotes gives [tid,
        // k, v]. The -1 limit keeps trailing empties, and "f()" gives [""].
        for (String arg : funcString.substring(openBracket + 1, closeBracket).split("' *, *'", -1)) {
            args.add(arg.trim().replaceAll("'", "").replaceAll("\"", ""));
        }
        String[] parts = (String[]) args.toArray(new String[0]);
        return parts;
    }

    public static void applyTid(ServiceEntry entry) {
        // Needs exactly three parts with "tid" first, and skips registration if the key or value
        // is empty.
        if (entry.parts.length == 3 && TextUtils.equals("tid", entry.parts[0])) {
            TidRegistry tidRegistry = TidRegistry.getInstance(AppRuntime.instance().context);
            if (!(TextUtils.isEmpty(entry.parts[1]) || TextUtils.isEmpty(entry.parts[2]))) {
                tidRegistry.register(entry.parts[1], entry.parts[2]);
            }
        }
    }
}
