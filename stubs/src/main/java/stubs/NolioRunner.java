/*
 * Stand-in for the part of the Nolio agent that runs one action: it creates the action, fills its
 * @ParameterDescriptor in-fields from "Name=value" arguments, calls execute() and prints the result
 * and the out-fields. A run that the action does not wait for keeps this process alive until it ends.
 */
package stubs;

import com.nolio.platform.shared.api.ActionResult;
import com.nolio.platform.shared.api.ParameterDescriptor;
import com.nolio.platform.shared.datamodel.Action;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NolioRunner {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: nolio-run <action class> [\"Parameter Name=value\" ...]");
            System.exit(2);
        }
        Class<?> actionClass = Class.forName(args[0]);
        Action action = (Action) actionClass.getDeclaredConstructor().newInstance();
        Map<String, Field> inFields = new HashMap<>();
        Map<String, Field> outFields = new LinkedHashMap<>();
        for (Field field : actionClass.getDeclaredFields()) {
            ParameterDescriptor descriptor = field.getAnnotation(ParameterDescriptor.class);
            if (descriptor == null) {
                continue;
            }
            field.setAccessible(true);
            if (descriptor.in()) {
                inFields.put(descriptor.name(), field);
            }
            if (descriptor.out()) {
                outFields.put(descriptor.name(), field);
            }
        }
        for (int i = 1; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            String name = equals < 0 ? args[i] : args[i].substring(0, equals);
            Field field = inFields.get(name);
            if (field == null) {
                System.err.println("No input parameter '" + name + "' in " + actionClass.getName() + "; it has " + inFields.keySet());
                System.exit(2);
            }
            field.set(action, toFieldType(field.getType(), equals < 0 ? "" : args[i].substring(equals + 1)));
        }

        ActionResult result = action.execute();
        boolean succeeded = result != null && result.isSucceeded();
        System.out.println("Succeeded: " + succeeded);
        System.out.println("Message: " + (result == null ? null : result.getMessage()));
        for (Map.Entry<String, Field> out : outFields.entrySet()) {
            System.out.println(out.getKey() + ": " + out.getValue().get(action));
        }
        if (!succeeded) {
            System.exit(1);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toFieldType(Class<?> type, String text) {
        if (type == Integer.class) {
            return text.isEmpty() ? null : Integer.valueOf(text.trim());
        }
        if (type.isEnum()) {
            // the agent's default values name the enum, as in "Authentication.BASIC"
            return Enum.valueOf((Class<? extends Enum>) type, text.substring(text.lastIndexOf('.') + 1).trim());
        }
        return text;
    }
}
