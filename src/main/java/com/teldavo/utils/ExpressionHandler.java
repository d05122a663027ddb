/*
 * Builds display strings from template expressions whose brace-delimited parts are filled in
 * through a caller-supplied callback, and can also evaluate simple arithmetic. getExpressionValue
 * scans the text into ordered segments and tags each one with classifyOperand. It then rebuilds a
 * string, substituting looked-up values for key segments. If an operator segment is present and
 * there are more than two segments, it evaluates the result with JEval and formats it as a number.
 * Text that lacks either brace is passed through resolveStringReference and handed whole to the
 * callback.
 */
package com.teldavo.utils;

import helpers.MessageBuilder;

import android.content.Context;
import android.text.TextUtils;

import com.teldavo.navigation.CITActivity;
import com.renmetra.lib.config.exception.LOGHB;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.jeval.Evaluator;

public class ExpressionHandler {

    /**
     * These tokens are recognised as operators only between braces. Outside braces a "+" makes the
     * text CONCAT instead.
     */
    public static final String[] OPERATORS = {"+","-","/","*","%"};

    /**
     * The supplier of key values. In brace expressions only String or CharSequence results are
     * inserted, while the plain path returns whatever object this gives.
     */
    public interface IExpressionValue {
        Object getValueForKey(String key);
    }

    public enum OperandType {
        KEY,
        TEXT,
        NUM,
        DOUBLE,
        OPERATOR,
        CONCAT,
        SPACE,
        DATE
    }

    public static String resolveStringReference(Context context, String key) {
        if(TextUtils.isEmpty(key) || !key.startsWith("@string/")) {
            return key;
        }
        // replace removes every occurrence of the prefix, not only the leading one.
        key = key.replace("@string/", "");
        // "accept" and "decline", matched in any case, are returned as bare names without a
        // resource lookup.
        if (CITActivity.isEmpty(key) || "accept".equalsIgnoreCase(key)
                || "decline".equalsIgnoreCase(key)) {
            return key;
        }
        // getIdentifier returns 0 when no string resource has that name, which skips the lookup
        // below.
        int resource = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if(resource != 0) {
            String value = CITResourceUtils.getStringFromResource(context, resource);
            if(!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return key;
    }

    /**
     * Tags one segment. With isKey set (text that was inside braces) it yields OPERATOR, DOUBLE,
     * NUM or KEY. Otherwise it yields DOUBLE, NUM, CONCAT for text containing "+", or TEXT. Empty
     * input is TEXT in both modes. So "{total}" gives KEY, "{+}" gives OPERATOR, "2.5" gives
     * DOUBLE and "a+b" outside braces gives CONCAT.
     */
    public static OperandType classifyOperand(String element, boolean isKey) {
        if((isKey && !TextUtils.isEmpty(element))) {
            boolean isOperator = false;
            for(String operator : OPERATORS) {
                if(element.equalsIgnoreCase(operator)) {
                    isOperator = true;
                    break;
                }
            }

            if(isOperator) {
                return OperandType.OPERATOR;
            }

            boolean isNumeric;

            try {
                // Double.parseDouble trims surrounding whitespace and accepts exponents, so " 5 "
                // is NUM and "1e3", having no dot, is NUM rather than DOUBLE.
                Double.parseDouble(element);
                isNumeric = true;
            } catch (NumberFormatException nfe) {
                isNumeric = false;
            }
            if(isNumeric) {
                // The DOUBLE-versus-NUM choice rests only on a literal dot. It later decides
                // whether the result is printed with two decimals.
                if(element.contains(".")) {
                    return OperandType.DOUBLE;
                }
                return OperandType.NUM;
            } else {
                return OperandType.KEY;
            }
        } else {
            if(!TextUtils.isEmpty(element)) {
                boolean isNumeric;

                try {
                    Double.parseDouble(element);
                    isNumeric = true;
                } catch (NumberFormatException nfe) {
                    isNumeric = false;
                }
                if(isNumeric) {
                    if(element.contains(".")) {
                        return OperandType.DOUBLE;
                    }
                    return OperandType.NUM;
                } else {
                    // Only non-numeric text outside braces can be CONCAT. A signed number such as
                    // "+5" has already parsed as NUM.
                    if(element.contains("+")) {
                        return OperandType.CONCAT;
                    }
                }
            }
            return OperandType.TEXT;
        }
    }

    /**
     * Returns a rebuilt String for brace expressions. Otherwise it returns the callback's value
     * for the whole (resource-resolved) text. Empty or null input is returned as is, without
     * calling the callback.
     */
    public static Object getExpressionValue(Context context, String strExpression, IExpressionValue expValue) {
        if(TextUtils.isEmpty(strExpression)) {
            return strExpression;
        }
        // Both braces must appear somewhere, in any order. Otherwise the whole text is treated as
        // a single key below.
        if(strExpression.contains("{") && strExpression.contains("}")) {
            // Each segment gets its own one-entry map inside an ordered list. This keeps repeated
            // keys, such as "{a}+{a}", as separate segments, which a single map would merge.
            ArrayList<LinkedHashMap<String, OperandType>> ltmElements = new ArrayList<LinkedHashMap<String,OperandType>>();
            LinkedHashMap<String, OperandType> mElement = new LinkedHashMap<String,OperandType>();
            try {
                if(!TextUtils.isEmpty(strExpression)) {
                    String strElement = "";
                    boolean insertKeyValueAtStartAndEnd = false;
                    // A single character scan. Text gathered before a "{" is flushed as a non-key
                    // segment, and text gathered before a "}" is flushed using the flag set by the
                    // brace that opened it.
                    for(char key : strExpression.toCharArray()) {
                        if(key == '{') {
                            if(strElement != null && strElement.length() > 0) {
                                mElement.put(strElement, classifyOperand(strElement, insertKeyValueAtStartAndEnd));
                                ltmElements.add(mElement);
                                mElement = new LinkedHashMap<String, OperandType>();
                            }
                            strElement = "";
                            insertKeyValueAtStartAndEnd = true;
                        } else if(key == '}') {
                            if(strElement != null) {
                                // A segment that is exactly one space is kept as TEXT, so spacing
                                // between keys survives into the output.
                                if(strElement.equalsIgnoreCase(" ")) {
                                    mElement.put(strElement, OperandType.TEXT);
                                } else {
                                    // strElement is never null here, so "{}" still adds a segment:
                                    // an empty string, which classifyOperand tags TEXT.
                                    mElement.put(strElement, classifyOperand(strElement, insertKeyValueAtStartAndEnd));
                                }
                                ltmElements.add(mElement);
                                mElement = new LinkedHashMap<String, OperandType>();
                            }
                            strElement = "";
                            insertKeyValueAtStartAndEnd = false;
                        } else {
                            strElement += key;
                        }
                    }
                    // Text after the last brace is kept unless it is only whitespace. So "{a} "
                    // drops the trailing space, while "{a} kg" keeps " kg".
                    if(!TextUtils.isEmpty(strElement.trim())) {
                        mElement.put(strElement, classifyOperand(strElement, insertKeyValueAtStartAndEnd));
                        ltmElements.add(mElement);
                    }
                }
            } catch (Exception ex) {
                // On a scanning error the segments collected so far are still used below.
                if(LOGHB.ENABLE_LOG)
                    ex.printStackTrace();
                LOGHB.e("ExpressionHandler",ex.getMessage());
            }

            // Only a non-empty segment list is rebuilt. Otherwise control falls through to the
            // single-key lookup at the end.
            if(ltmElements.size() > 0) {
                String strModifiedExpression = "";
                boolean isDoubleExpression = false;
                boolean isOperator = false;
                for(int elementIndex = 0; elementIndex < ltmElements.size(); elementIndex++) {
                    LinkedHashMap<String, OperandType> element = ltmElements.get(elementIndex);
                    if(element == null) { continue; }
                    for(Map.Entry<String, OperandType> subElement : element.entrySet()) {
                        String key = subElement.getKey();
                        switch(subElement.getValue()) {
                            case KEY:
                                String strValue = null;
                                // A key may itself be "@string/name", which is resolved before
                                // being passed to the callback.
                                key = resolveStringReference(context, key);
                                Object value = expValue.getValueForKey(key);
                                // A key whose value is null or not text contributes nothing. For
                                // example, an Integer value is dropped rather than converted.
                                if(value != null && (value instanceof String || value instanceof CharSequence)) {
                                    strValue = String.valueOf(value);
                                    strModifiedExpression = MessageBuilder.newBuilder(strModifiedExpression).append(strValue).toString();
                                }
                                break;
                            case DOUBLE:
                                isDoubleExpression = true;
                                strModifiedExpression = MessageBuilder.concat(strModifiedExpression, key);
                                break;
                            case CONCAT:
                                // CONCAT text is kept only when there are at most two segments. In
                                // longer expressions it is left out of the rebuilt string.
                                if(ltmElements.size() <= 2) {
                                    strModifiedExpression = MessageBuilder.concat(strModifiedExpression, key);
                                }
                                break;
                            case OPERATOR:
                                isOperator = true;
                                strModifiedExpression = MessageBuilder.concat(strModifiedExpression, key);
                                break;
                            case SPACE:
                                strModifiedExpression = MessageBuilder.concat(strModifiedExpression, " ");
                                break;
                            default:
                                // NUM and TEXT segments are copied verbatim.
                                strModifiedExpression = MessageBuilder.concat(strModifiedExpression, key);
                                break;
                        }
                    }
                }

                // Arithmetic runs only with an operator segment and more than two segments. With
                // keys a→"2" and b→"3", "{a}{+}{b}" becomes "2+3" and is evaluated.
                if(isOperator && ltmElements.size() > 2) {
                    String result = "";
                    // Holds the expression being evaluated, then the evaluator's output
                    String strMathExpression = strModifiedExpression;
                    try {
                        Evaluator evaluator = new Evaluator();
                        if(TextUtils.isEmpty(strModifiedExpression)) {
                            // An empty rebuilt expression is evaluated as "0" rather than passed
                            // to the evaluator empty.
                            strMathExpression = "0";
                        }
                        strMathExpression = evaluator.evaluate(strMathExpression);
                        Locale locale = new Locale("en", "US");
                        NumberFormat numberFormatNoGrouping = NumberFormat.getInstance(locale);
                        // With a DOUBLE segment the result is printed with exactly two decimals,
                        // so 7.5 becomes "7.50". The en-US format also groups thousands, so 1234.5
                        // becomes "1,234.50".
                        numberFormatNoGrouping.setMaximumFractionDigits(2);
                        if(isDoubleExpression) {
                            numberFormatNoGrouping.setMinimumFractionDigits(2);
                            result = String.valueOf(numberFormatNoGrouping.format(Double.parseDouble(strMathExpression)));
                        } else {
                            // Without a DOUBLE segment the output is parsed and truncated by
                            // intValue, so an output such as "7.9" becomes "7".
                            Number number = numberFormatNoGrouping.parse(strMathExpression);
                            result = String.valueOf(number.intValue());
                        }
                    } catch(Exception ex) {
                        // On failure result stays empty, so the rebuilt, unevaluated string is
                        // returned instead.
                        LOGHB.e("#getMathValue", "Error!! Trying to convert string to math >> " +
                                strMathExpression);
                    }
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    } else{
                        return strModifiedExpression;
                    }
                }
                return strModifiedExpression;
            }
        }

        // Non-template text is treated as one key, after any "@string/" reference is resolved.
        strExpression = resolveStringReference(context, strExpression);

        return expValue.getValueForKey(strExpression);
    }
}
