package com.teldavo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The expression rules behind parameters and sessions: when JEval runs, how results are formatted. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Object eval(String expression) {
        final Map<String, Object> values = new HashMap<>();
        values.put("a", "7");
        values.put("b", "2");
        values.put("big", "1234");
        values.put("word", "x");
        values.put("count", 5);
        return ExpressionHandler.getExpressionValue(context, expression, new ExpressionHandler.IExpressionValue() {
            @Override
            public Object getValueForKey(String key) {
                return values.get(key);
            }
        });
    }

    @Test
    public void arithmeticOnlyWithABraceOperator() {
        assertEquals("3", eval("{a}{/}{b}"));            // whole numbers: the result is truncated
        assertEquals("1,234.50", eval("{big}{+}{0.5}")); // a decimal operand: two digits, grouped
        assertEquals("7*2", eval("{a}*{b}"));            // an operator outside braces is text
        assertEquals("72", eval("{a}+{b}"));             // "+" between keys joins them
        assertEquals("x*2", eval("{word}{*}{b}"));       // JEval fails: the text is returned
    }

    @Test
    public void keysWithoutBracesOrWithNonTextValues() {
        assertEquals(5, eval("count"));       // a bare key returns the value as it is
        assertEquals("7", eval("{count}{a}")); // inside braces only text values take part
    }
}
