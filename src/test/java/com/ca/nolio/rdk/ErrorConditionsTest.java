/*
 * Tests ErrorHelper.testErrorCondition, which checks a value against an operation and a text
 * operand, and the ReplacementsHelper methods that put input or output parameter values into
 * messages, command lines and URLs. The shared params list holds Host, Database and a Query made
 * of only a space, so the same list serves both the plain replacements and the blank-parameter
 * case.
 */
package com.ca.nolio.rdk;

import static com.ca.nolio.rdk.CommandLineExecutorHelperTest.param;
import static com.ca.nolio.rdk.template.helper.ErrorHelper.testErrorCondition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.nolio.rdk.dto.Action;
import com.ca.nolio.rdk.dto.ErrorCondition;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.Operations;
import com.ca.nolio.rdk.dto.OutputParam;
import com.ca.nolio.rdk.template.helper.ReplacementsHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Job 16: error conditions and the replacement of parameters in messages and command lines. */
public class ErrorConditionsTest {

    /**
     * Query is a single space, which counts as blank, so its flag or query part is dropped in the
     * last test.
     */
    private final List<InputParam> params = Arrays.asList(param("Host", "db1"), param("Database", "shop"), param("Query", " "));

    @Test
    public void stringConditions() {
        assertTrue(testErrorCondition("disk full", Operations.CONTAINS, "full"));
        assertTrue(testErrorCondition("disk full", Operations.REGEX, "disk\\s\\w+"));
        // REGEX needs the pattern to match the whole text, so "disk" alone fails against "disk
        // full".
        assertFalse("a regex must match the whole text", testErrorCondition("disk full", Operations.REGEX, "disk"));
        // "(" is not a valid pattern; the condition gives false instead of throwing.
        assertFalse("a bad pattern matches nothing", testErrorCondition("disk full", Operations.REGEX, "("));
        assertTrue(testErrorCondition("disk full", Operations.STARTS_WITH, "disk"));
        assertTrue(testErrorCondition("disk full", Operations.ENDS_WITH, "full"));
        assertTrue(testErrorCondition("disk full", Operations.NOT_EQUALS, "disk"));
        // Texts have no ordering here, so GREATER_THAN is false even though "b" sorts after "a".
        assertFalse("no ordering of texts", testErrorCondition("b", Operations.GREATER_THAN, "a"));
    }

    @Test
    public void booleanNumberAndMissingConditions() {
        // A Boolean true matches "TRUE" with EQUALS, but CONTAINS gives false for it.
        assertTrue(testErrorCondition(Boolean.TRUE, Operations.EQUALS, "TRUE"));
        assertFalse(testErrorCondition(Boolean.TRUE, Operations.CONTAINS, "true"));
        // Doubles and floats compare as numbers: 2.5 > 2 holds, while 2.5 <= 2.4 does not.
        assertTrue(testErrorCondition(2.5d, Operations.GREATER_THAN, "2"));
        assertFalse(testErrorCondition(2.5f, Operations.LESS_EQUAL_THAN, "2.4"));
        assertTrue("integers compare as whole numbers", testErrorCondition(7, Operations.GREATER_EQUAL_THAN, "7"));
        assertTrue(testErrorCondition(7L, Operations.LESSER_THAN, "10"));
        // A null value gives false here.
        assertFalse(testErrorCondition(null, Operations.EQUALS, "x"));
    }

    @Test
    public void messagesGetTheInputParameters() {
        ErrorCondition condition = new ErrorCondition();
        condition.setMessage("Cannot reach ${Host}");
        List<ErrorCondition> replaced = ReplacementsHelper.replaceErrorConditionMessages(Arrays.asList(condition), params);
        assertEquals("Cannot reach db1", replaced.get(0).getMessage());
        // With no input parameters the method returns null rather than the unchanged list.
        assertNull(ReplacementsHelper.replaceErrorConditionMessages(Arrays.asList(condition), Collections.emptyList()));

        Action action = new Action();
        action.setSuccessMessage("Dumped ${Database} from ${Host}");
        action.setInputParamList(params);
        ReplacementsHelper.replaceSuccessMessage(action);
        assertEquals("Dumped shop from db1", action.getSuccessMessage());

        OutputParam path = new OutputParam();
        path.setName("Path");
        // The output value contains a $ and backslashes, and they appear unchanged in the result.
        path.setFilterValue("C:\\dumps\\$day");
        assertEquals("Saved to C:\\dumps\\$day", ReplacementsHelper.replaceOutputParameters("Saved to ${Path}", Arrays.asList(path)));
    }

    @Test
    public void aBlankParameterDropsItsFlagOrQueryPart() {
        // The blank Query drops "--query ${Query}" and leaves the spaces on either side of it,
        // hence the double space in "shop  --host".
        assertEquals("mongoexport --db shop  --host db1",
                ReplacementsHelper.replaceInputParameters("mongoexport --db ${Database} --query ${Query} --host ${Host}", params));
        // "/backup/mongo-2024" ends in "-2024" but stays in place as a value; the empty Query
        // leaves only trailing space, which trim removes.
        assertEquals("a value ending in -word is no flag", "--out /backup/mongo-2024",
                ReplacementsHelper.replaceInputParameters("--out ${Out File} ${Query}", Arrays.asList(param("Out File", "/backup/mongo-2024"), param("Query", ""))).trim());
        // In a query string the blank q is dropped together with its "&", so only "?db=shop"
        // stays.
        assertEquals("/find?db=shop", ReplacementsHelper.replaceInputParameters("/find?db=${Database}&q=${Query}", params));
        // Each value is URL-encoded between slashes: "a b/c" gives "a+b/c", with the space turned
        // into "+" and the slash kept.
        assertEquals("URL values are encoded between their slashes", "http://db1/a+b/c",
                ReplacementsHelper.replaceURLInputParameters("http://${Host}/${Path}", Arrays.asList(param("Host", "db1"), param("Path", "a b/c"))));
    }
}
