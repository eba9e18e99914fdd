package com.ca.nolio.rdk.template.helper;

import com.ca.nolio.rdk.dto.Operations;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * ErrorHelper is an helper class with methods to test an expression.
 */
public class ErrorHelper {

    private final static Logger log = Logger.getLogger(ErrorHelper.class);

    /**
     * Allows to test an expression.
     *
     * @param paramVariableName parameter to be tested
     * @param operation operation to be used in order to test the expression
     * @param value value for the parameter
     * @return true/false depending upon the expression test result.
     */
    public static boolean testErrorCondition(Object paramVariableName, Operations operation, String value) {
        // Dispatch uses the simple class name. Any type other than String, Boolean, Double or
        // Float goes through toString into Long.valueOf, so text like "1.5" throws
        // NumberFormatException.
        if (paramVariableName != null) {
            String type = paramVariableName.getClass().getSimpleName();
            if ("String".equals(type)) {
                return testString((String) paramVariableName, operation, value);
            } else if ("Boolean".equals(type)) {
                return testBoolean((Boolean) paramVariableName, operation, value);
            } else if ("Double".equals(type) || "Float".equals(type)) {
                // Going through toString keeps a Float's decimal value: 0.1f becomes "0.1" and
                // then 0.1, not the widened 0.10000000149011612.
                return testFloatingPoint(Double.valueOf(paramVariableName.toString()), operation, value);
            } else {
                return testLong(Long.valueOf(paramVariableName.toString()), operation, value);
            }
        } else {
            return false;
        }
    }

    /**
     * Allows to test a String expression.
     *
     * @param parameter String parameter to be tested
     * @param operation operation to be used in order to test the expression
     * @param value value for the parameter to be tested.
     * @return true/false depending upon the expression test result.
     */
    public static boolean testString(String parameter, Operations operation, String value) {
        boolean result = false;
        // operation must be non-null, because a switch on a null enum throws NullPointerException.
        switch (operation) {
            case EQUALS:
                // This is null-safe: two nulls are equal, and contains, startsWith and endsWith
                // return false when either side is null.
                result = StringUtils.equals(parameter, value);
                break;
            case NOT_EQUALS:
                result = !StringUtils.equals(parameter, value);
                break;
            case REGEX:
                try {
                    // value must be non-null here. matches() requires the whole parameter to
                    // match, so pattern "a" is false for "ab".
                    final Pattern pattern = Pattern.compile(value);
                    final Matcher matcher = pattern.matcher(parameter);
                    result = matcher.matches();
                } catch (PatternSyntaxException e) {
                    log.error("Error: bad pattern", e);
                    result = false;
                }
                break;
            case CONTAINS:
                result = StringUtils.contains(parameter, value);
                break;
            case STARTS_WITH:
                result = StringUtils.startsWith(parameter, value);
                break;
            case ENDS_WITH:
                result = StringUtils.endsWith(parameter, value);
                break;
            // Unsupported operations are logged and evaluate to false.
            default:
                log.error("Unsupported operation: " + operation);
                result = false;
        }
        return result;
    }

    /**
     * Allows to test a Boolean expression.
     *
     * @param parameter Boolean parameter to be tested
     * @param operation operation to be used in order to test the expression
     * @param value value for the parameter to be tested.
     * @return true/false depending upon the expression test result.
     */
    public static boolean testBoolean(Boolean parameter, Operations operation, String value) {
        boolean result = false;
        switch (operation) {
            case EQUALS:
                // Boolean.valueOf is true only for "true" in any case. For example "yes" or null
                // compare as false.
                result = parameter.equals(Boolean.valueOf(value));
                break;
            case NOT_EQUALS:
                result = !parameter.equals(Boolean.valueOf(value));
                break;
            default:
                log.error("Unsupported operation: " + operation);
        }
        return result;
    }

    /**
     * Allows to test a Float or Double expression.
     *
     * @param parameter Float or Double parameter to be tested
     * @param operation operation to be used in order to test the expression
     * @param value value for the parameter to be tested.
     * @return true/false depending upon the expression test result.
     */
    public static boolean testFloatingPoint(Double parameter, Operations operation, String value) {
        boolean result = false;
        switch (operation) {
            case EQUALS:
                // Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0, unlike
                // the relational operators below. Non-numeric or null text throws.
                result = parameter.equals(Double.valueOf(value));
                break;
            case NOT_EQUALS:
                result = !parameter.equals(Double.valueOf(value));
                break;
            case GREATER_THAN:
                result = parameter > Double.valueOf(value);
                break;
            case LESSER_THAN:
                result = parameter < Double.valueOf(value);
                break;
            case GREATER_EQUAL_THAN:
                result = parameter >= Double.valueOf(value);
                break;
            case LESS_EQUAL_THAN:
                result = parameter <= Double.valueOf(value);
                break;
            default:
                log.error("Unsupported operation: " + operation);
        }
        return result;
    }

    /**
     * Allows to test a Long expression.
     *
     * @param parameter Long parameter to be tested
     * @param operation operation to be used in order to test the expression
     * @param value value for the parameter to be tested.
     * @return true/false depending upon the expression test result.
     */
    public static boolean testLong(Long parameter, Operations operation, String value) {
        boolean result = false;
        switch (operation) {
            case EQUALS:
                // value must be whole-number text. "5.0" throws NumberFormatException, which is
                // not caught.
                result = parameter.equals(Long.valueOf(value));
                break;
            case NOT_EQUALS:
                result = !parameter.equals(Long.valueOf(value));
                break;
            case GREATER_THAN:
                result = parameter > Long.valueOf(value);
                break;
            case LESSER_THAN:
                result = parameter < Long.valueOf(value);
                break;
            case GREATER_EQUAL_THAN:
                result = parameter >= Long.valueOf(value);
                break;
            case LESS_EQUAL_THAN:
                result = parameter <= Long.valueOf(value);
                break;
            default:
                log.error("Unsupported operation: " + operation);
        }
        return result;
    }
}
