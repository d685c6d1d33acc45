package app.script.parse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.SdkConfig;
import storage.SettingsStore;

import org.json.JSONObject;

/**
 * A command parsed from a script's "name" field, written as
 * {@code name('arg1','arg2',...)} and separated by ";".
 */
public class ScriptCommand {

    public String   name;
    public String[] args;
    public CommandType type;

    public ScriptCommand(String name) {
        this.name = name;
    }

    public ScriptCommand(String name, CommandType type) {
        this.name = name;
        this.type = type;
    }

    /** Parses the commands of known type listed in the "name" field of {@code extras}. */
    public static List<ScriptCommand> parseCommands(JSONObject extras) {
        List<ScriptCommand> commands = new ArrayList<>();
        if (extras == null) return commands;
        String   name = extras.optString("name", "");
        String[] splittedNames = splitCommands(name);
        if (splittedNames == null) return commands;
        for (int i = 0; i < splittedNames.length; i++) {
            CommandType type = CommandType.fromName(splittedNames[i]);
            if (type != CommandType.None) {
                ScriptCommand command = new ScriptCommand(splittedNames[i], type);
                command.args = parseArgs(splittedNames[i]);
                commands.add(command);
            }
        }
        return commands;
    }

    /** Stores the key/value pair of a three-argument {@code tid} command. */
    public static void handleCommand(ScriptCommand command) {
        String[] args = command.getArgs();
        if (args == null || args.length != 3) return;

        if (TextUtils.equals("tid", args[0])) {
            SettingsStore config = SettingsStore.of(SdkConfig.getInstance().getContext());
            if (!TextUtils.isEmpty(args[1]) && !TextUtils.isEmpty(args[2])) {
                config.put(args[1], args[2]);
            }
        }
    }

    public static String[] splitCommands(String value) {
        String[] names = null;
        if (TextUtils.isEmpty(value)) return names;
        names = value.split(";");
        return names;
    }

    public static String[] parseArgs(String name) {
        List<String> list = new ArrayList<>();
        int paramStartIndex = name.indexOf('(');
        int paramEndIndex = name.lastIndexOf(')');
        if (paramStartIndex == -1 || paramEndIndex == -1 || paramEndIndex <= paramStartIndex) return null;

        String params = name.substring(paramStartIndex + 1, paramEndIndex);
        String[] splittedParams = params.split("' *, *'", -1);
        for (int i = 0; i < splittedParams.length; i++) {
            String arg = splittedParams[i].trim();
            arg = arg.replaceAll("'", "");
            arg = arg.replaceAll("\"", "");
            list.add(arg);
        }
        return list.toArray(new String[0]);
    }

    public CommandType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String[] getArgs() {
        return args;
    }
}
