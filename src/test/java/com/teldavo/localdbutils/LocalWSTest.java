/*
 * Exercises the local web-service engine against the app's own database under Robolectric. Most
 * tests write a master row into sys_ws_master and chained step rows into sys_ws_flow. They then
 * run the flow by name through LocalWS.getDataFromDB and check what its FINISH step returns. Other
 * tests call HBQueryHandler.executeQueryBySettings directly with JSON settings, read numbers back
 * through DBManager.getAllData, or copy a missing asset. Every test depends on startApp having
 * built MainActivity, taken its DBManager and idled the main looper first.
 */
package com.teldavo.localdbutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldavo.core.MainActivity;
import com.teldavo.lib.database.DBManager;
import com.teldavo.wsserver.LoopbackApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Local web services run flows from the app's bundled database. */
@RunWith(RobolectricTestRunner.class)
public class LocalWSTest {
    private MainActivity activity;
    private DBManager db;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume, so its DBManager is ready
        // when it is read on the next line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = activity.getDbManager();
        // A hundred idles of 50 ms advance the main looper by five seconds of simulated time.
        for (int i = 0; i < 100; i++) { // let the splash's own local calls finish first
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Inserts one step positionally: id, master id, step type, label, settings JSON, next step on
     * true and next step on false, where null means no next step. Later steps and FINISH output
     * keys read a step's result back by its label, as with "langs", "saved" and "found".
     */
    private void flow(int id, int master, String type, String label, String settings, Integer onTrue, Integer onFalse) {
        db.database.execSQL("INSERT INTO sys_ws_flow VALUES (?,?,?,?,?,?,?)", new Object[]{id, master, type, label, settings, onTrue, onFalse});
    }

    @Test
    public void loopBranchesOnEachRecordAndStopsAtBreak() {
        // The third value is the first step to run, 100 here; the flow is later found by its name,
        // loop_test.
        db.database.execSQL("INSERT INTO sys_ws_master VALUES (90, 'loop_test', 100)");
        // Selects l_code for l_id 1 to 4, which the assertions expect to be EN, HI, FR and DE in
        // that order.
        flow(100, 90, "QUERY", "langs", "{\"query\":{\"main_type\":\"Custom\",\"custom_query\":\"SELECT l_code FROM languages WHERE l_id <= 4 ORDER BY l_id\"}}", 101, null);
        // Iterates the array stored under the langs label; end_id 105 names the ENDLOOP that
        // closes the loop body.
        flow(101, 90, "STARTLOOP", "loop", "{\"loop\":{\"loop_name\":\"langs\",\"iterate_type\":\"ARRAY\",\"end_id\":\"105\"}}", 102, null);
        // Checked first on each record, so reaching DE ends the loop before DE is marked or kept,
        // and the output holds only the three records before it.
        flow(102, 90, "BREAK", "stop", "{\"conditions\":[{\"operand_1\":\"variable\",\"value_1\":\"l_code\",\"operator\":\"EQ\",\"operand_2\":\"static\",\"value_2\":\"DE\"}],\"type\":{\"satisfy\":\"all\"}}", 103, null);
        // FR records go on to 104; all others jump straight to 105 and skip the mark.
        flow(103, 90, "CONDITION", "is_fr", "{\"conditions\":[{\"operand_1\":\"variable\",\"value_1\":\"l_code\",\"operator\":\"EQ\",\"operand_2\":\"static\",\"value_2\":\"FR\"}],\"type\":{\"satisfy\":\"all\"}}", 104, 105);
        // The assignment lands on the current record, which is why "marked" shows up inside the
        // returned FR map.
        flow(104, 90, "VARIABLE", "mark", "{\"variables\":[{\"variable\":{\"value\":\"marked\"},\"assignee\":{\"type\":\"static\",\"value\":\"yes\"}}]}", 105, null);
        flow(105, 90, "ENDLOOP", "end", "{}", 106, null);
        // Returns the langs array under "data"; success "1" is an extra setting field.
        flow(106, 90, "FINISH", "finish", "{\"output_keys\":[\"langs\"],\"setting_fields\":{\"success\":\"1\"}}", null, null);

        // Passes no input values, null as the fourth argument and an empty base URL, since this
        // flow calls no functions.
        Map<String, Object> result = new LocalWS(activity).getDataFromDB("loop_test", new LinkedHashMap<>(), db, null, "");

        List<Map<String, Object>> records = (List<Map<String, Object>>) result.get("data");
        assertEquals(3, records.size()); // EN, HI, FR: the loop stops at DE
        assertEquals("FR", records.get(2).get("l_code"));
        // Only FR took the true branch; EN went through the false branch and carries no such key.
        assertEquals("yes", records.get(2).get("marked"));
        assertFalse(records.get(0).containsKey("marked"));
    }

    @Test
    public void functionStepsPostToAbsoluteOrBaseRelativeUrls() throws Exception {
        // Local HTTP server that records each posted body by path; it is stopped in finally so a
        // failed assertion does not leave it running.
        LoopbackApiServer server = new LoopbackApiServer().start();
        try {
            // Shared tail of both settings: map_params posts a field named score whose value comes
            // from the input key points, then closes the function and outer objects.
            String params = ",\"map_params\":[{\"code\":\"score\",\"value\":\"points\"}]}}";
            db.database.execSQL("INSERT INTO sys_ws_master VALUES (91, 'rac_test', 110)");
            // FUNCTION with an absolute URL, posting to the server's save_score path.
            flow(110, 91, "FUNCTION", "saved", "{\"function\":{\"function_name\":\"" + server.baseUrl() + "save_score\"" + params, 111, null);
            // RAC with a bare name, joined onto the base URL given to getDataFromDB, so it reaches
            // the server as nested/save_score.
            flow(111, 91, "RAC", "again", "{\"function\":{\"function_name\":\"save_score\"" + params, 112, null);
            flow(112, 91, "FINISH", "finish", "{\"output_keys\":[\"saved\",\"again\"]}", null, null);
            LinkedHashMap<String, Object> input = new LinkedHashMap<>();
            input.put("points", "12");

            Map<String, Object> result = new LocalWS(activity).getDataFromDB("rac_test", input, db, null, server.baseUrl() + "nested/");

            // The absolute call posted score "12", copied from the input key points.
            assertEquals("12", server.functionRecords.get("save_score").get(0).getString("score"));
            // Exactly one post reached the nested path, the one from the RAC step.
            assertEquals(1, server.functionRecords.get("nested/save_score").size());
            assertNotNull(result.get("data"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void queriesAreBuiltFromSettings() throws Exception {
        // Scratch table for the insert, update and delete cases; it starts empty, so ids count
        // from 1.
        db.database.execSQL("CREATE TABLE t_scores (id INTEGER PRIMARY KEY, name TEXT, score INTEGER)");
        HBQueryHandler handler = new HBQueryHandler(activity, db);
        // Receives the paging figures of a paged select and is reused by the later calls.
        LinkedHashMap<String, Object> page = new LinkedHashMap<>();

        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        request.put("min_id", "2");
        request.put("p", "R");
        // With rec_limit 1, page 2 holds the second matching row.
        request.put("page_index", "2");
        // Two AND-ed where fields: l_id greater than min_id, and l_code under LIS with p. With
        // sql_entry no, each value is taken as a plain value filled from its {%REQUEST.x%}
        // placeholder, and the selected column comes back under field_code "code".
        JSONObject select = new JSONObject("{\"query\":{\"query_type\":\"select\",\"paging\":\"yes\",\"rec_limit\":\"1\",\"where_operator\":\"AND\"},"
                + "\"query_tables\":{\"table_name\":\"languages\",\"table_alias\":\"l\"},"
                + "\"query_fields\":{\"select_field\":[{\"display_in_query\":\"l.l_code\",\"field_code\":\"code\"}],"
                + "\"where_field\":[{\"field_name\":\"l_id\",\"display_in_query\":\"l.l_id\",\"field_code\":\"min_id\",\"sql_entry\":\"no\",\"operator\":\"GT\",\"value\":\"{%REQUEST.min_id%}\"},"
                + "{\"field_name\":\"l_code\",\"display_in_query\":\"l.l_code\",\"field_code\":\"p\",\"sql_entry\":\"no\",\"operator\":\"LIS\",\"value\":\"{%REQUEST.p%}\"}],"
                + "\"order_field\":[{\"display_in_query\":\"l.l_id\",\"value\":\"ASC\"}]}}");
        List<Object> rows = handler.executeQueryBySettings(request, select, page);
        assertEquals(1, rows.size());
        assertEquals("RO", ((Map<String, Object>) rows.get(0)).get("code")); // RU, RO: page 2 of 1 row each
        // count is the total number of matches as text, while curr_page and next_page are
        // integers; next_page 0 means page 2 is the last.
        assertEquals("2", page.get("count"));
        assertEquals(2, page.get("curr_page"));
        assertEquals(0, page.get("next_page"));

        // Shared insert columns, each filled from the request key of the same name.
        String fields = "\"insert_field\":[{\"display_in_query\":\"name\",\"field_code\":\"name\",\"value\":\"{%REQUEST.name%}\"},{\"display_in_query\":\"score\",\"field_code\":\"score\",\"value\":\"{%REQUEST.score%}\"}]";
        request = new LinkedHashMap<>();
        request.put("name", "A");
        request.put("score", "1");
        // result_field_param names the key that carries the new row id, "1" for the first row in
        // the empty table.
        rows = handler.executeQueryBySettings(request, new JSONObject("{\"query\":{\"query_type\":\"insert\",\"result_field_param\":\"new_id\"},\"query_tables\":{\"table_name\":\"t_scores\"},\"query_fields\":{" + fields + "}}"), page);
        assertEquals("1", ((Map<String, Object>) rows.get(0)).get("new_id"));

        request = new LinkedHashMap<>();
        // Because batch_looping_key names this list, each entry acts as its own request.
        request.put("rows", new ArrayList<Object>(Arrays.asList(row("B", "5"), row("C", "7"))));
        rows = handler.executeQueryBySettings(request, new JSONObject("{\"query\":{\"query_type\":\"insert\",\"batch_looping_key\":\"rows\",\"result_field_param\":\"new_id\"},\"query_tables\":{\"table_name\":\"t_scores\"},\"query_fields\":{" + fields + "}}"), page);
        // B gets id 2 and C gets id 3; the single result row carries the last id.
        assertEquals("3", ((Map<String, Object>) rows.get(0)).get("new_id"));

        request = new LinkedHashMap<>();
        request.put("name", "A");
        request.put("bonus", "10");
        // sql_entry yes keeps the value as SQL, so with bonus 10 the set becomes score + 10 and
        // A's 1 becomes 11.
        rows = handler.executeQueryBySettings(request, new JSONObject("{\"query\":{\"query_type\":\"update\"},\"query_tables\":{\"table_name\":\"t_scores\"},"
                + "\"query_fields\":{\"update_field\":[{\"field_name\":\"score\",\"display_in_query\":\"score\",\"field_code\":\"score\",\"value\":\"score + {%REQUEST.bonus%}\",\"sql_entry\":\"yes\"}],"
                + "\"where_field\":[{\"field_name\":\"name\",\"display_in_query\":\"name\",\"field_code\":\"name\",\"sql_entry\":\"no\",\"operator\":\"EQ\",\"value\":\"{%REQUEST.name%}\"}]}}"), page);
        assertEquals("1", ((Map<String, Object>) rows.get(0)).get("success"));

        request = new LinkedHashMap<>();
        request.put("max", "6");
        // Scores are now A 11, B 5 and C 7, so score < 6 removes only B.
        rows = handler.executeQueryBySettings(request, new JSONObject("{\"query\":{\"query_type\":\"delete\"},\"query_tables\":{\"table_name\":\"t_scores\"},"
                + "\"query_fields\":{\"where_field\":[{\"field_name\":\"score\",\"display_in_query\":\"score\",\"field_code\":\"max\",\"sql_entry\":\"no\",\"operator\":\"LT\",\"value\":\"{%REQUEST.max%}\"}]}}"), page);
        assertEquals("1", ((Map<String, Object>) rows.get(0)).get("success"));

        // A and C remain; getAllData gives every value as text, hence "11".
        List<Object> left = db.getAllData("SELECT name, score FROM t_scores ORDER BY id").getData();
        assertEquals(2, left.size());
        assertEquals("11", ((Map<String, Object>) left.get(0)).get("score"));
        assertEquals("C", ((Map<String, Object>) left.get(1)).get("name"));
    }

    @Test
    public void nameWithQuoteIsStoredAndFoundByAFlow() throws Exception {
        db.database.execSQL("CREATE TABLE t_players (id INTEGER PRIMARY KEY, name TEXT)");
        db.database.execSQL("INSERT INTO sys_ws_master VALUES (92, 'player_test', 120)");
        // The name goes in as a plain value, so its quote must reach the column unchanged.
        flow(120, 92, "QUERY", "added", "{\"query\":{\"query_type\":\"insert\"},\"query_tables\":{\"table_name\":\"t_players\"},"
                + "\"query_fields\":{\"insert_field\":[{\"display_in_query\":\"name\",\"field_code\":\"name\",\"value\":\"{%REQUEST.name%}\"}]}}", 121, null);
        // Finds the row again by equality on the same quoted name and returns its id as player_id.
        flow(121, 92, "QUERY", "found", "{\"query\":{\"query_type\":\"select\"},\"query_tables\":{\"table_name\":\"t_players\",\"table_alias\":\"p\"},"
                + "\"query_fields\":{\"select_field\":[{\"display_in_query\":\"p.id\",\"field_code\":\"player_id\"}],"
                + "\"where_field\":[{\"field_name\":\"name\",\"display_in_query\":\"p.name\",\"field_code\":\"name\",\"sql_entry\":\"no\",\"operator\":\"EQ\",\"value\":\"{%REQUEST.name%}\"}]}}", 122, null);
        flow(122, 92, "FINISH", "finish", "{\"output_keys\":[\"found\"]}", null, null);
        LinkedHashMap<String, Object> input = new LinkedHashMap<>();
        input.put("name", "O'Brien");

        Map<String, Object> result = new LocalWS(activity).getDataFromDB("player_test", input, db, null, "");

        List<Map<String, Object>> found = (List<Map<String, Object>>) result.get("data");
        assertEquals(1, found.size());
        assertEquals("1", found.get(0).get("player_id"));
        assertEquals("O'Brien", ((Map<String, Object>) db.getAllData("SELECT name FROM t_players").getData().get(0)).get("name"));
    }

    @Test
    public void unsetFilterIsLeftOutAndPageAfterTheLastIsEmpty() throws Exception {
        HBQueryHandler handler = new HBQueryHandler(activity, db);
        LinkedHashMap<String, Object> page = new LinkedHashMap<>();
        // The %s slot takes optional paging settings, and %% is the format escape, so each value
        // comes out as {%REQUEST.x%}.
        String query = "{\"query\":{\"query_type\":\"select\",%s\"where_operator\":\"AND\"},"
                + "\"query_tables\":{\"table_name\":\"languages\",\"table_alias\":\"l\"},"
                + "\"query_fields\":{\"select_field\":[{\"display_in_query\":\"l.l_code\",\"field_code\":\"code\"}],"
                + "\"where_field\":[{\"field_name\":\"l_id\",\"display_in_query\":\"l.l_id\",\"field_code\":\"min_id\",\"sql_entry\":\"no\",\"operator\":\"GT\",\"value\":\"{%%REQUEST.min_id%%}\"},"
                + "{\"field_name\":\"l_code\",\"display_in_query\":\"l.l_code\",\"field_code\":\"p\",\"sql_entry\":\"no\",\"operator\":\"LIS\",\"value\":\"{%%REQUEST.p%%}\"}]}}";
        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        // A null value drops the l_id filter, so only the p filter applies, leaving the two rows
        // noted below.
        request.put("min_id", null); // no lower bound chosen
        request.put("p", "R");
        assertEquals(2, handler.executeQueryBySettings(request, new JSONObject(String.format(query, "")), page).size()); // RU, RO

        // With min_id 2, both rows still match; page 3 of one-row pages lies past them and must
        // come back as an empty list.
        request.put("min_id", "2");
        request.put("page_index", "3");
        assertEquals(0, handler.executeQueryBySettings(request, new JSONObject(String.format(query, "\"paging\":\"yes\",\"rec_limit\":\"1\",")), page).size());
    }

    @Test
    public void largeNumbersAreReadBackUnchanged() throws Exception {
        // 1718000000000 is above the 32-bit int maximum of 2147483647, so it survives only if it
        // is read as a long.
        db.database.execSQL("CREATE TABLE t_times (at INTEGER, ratio REAL)");
        db.database.execSQL("INSERT INTO t_times VALUES (?, ?)", new Object[]{1718000000000L, 123456789.0});
        Map<String, Object> row = (Map<String, Object>) db.getAllData("SELECT at, ratio FROM t_times").getData().get(0);
        // Expected as its exact digits, not in a rounded or exponent form.
        assertEquals("1718000000000", row.get("at"));
        assertEquals(123456789.0, Double.parseDouble((String) row.get("ratio")), 0);
    }

    @Test
    public void failedCopyFromAssetsLeavesNoEmptyDatabaseInUse() throws Exception {
        // A fresh manager, separate from the activity's own, pointed at an asset that does not
        // exist.
        DBManager missing = new DBManager(activity, false);
        missing.createOrUpdateDb("no_such_asset.sqlite");
        // getSuccess "0" marks a failed query, so no empty database was opened in place of the
        // copy.
        assertEquals("0", missing.getAllData("SELECT 1").getSuccess());
        // A forced copy fails the same way and leaves the manager just as unusable.
        missing.forceCopyDbFromAssets();
        assertEquals("0", missing.getAllData("SELECT 1").getSuccess());
        assertFalse(activity.getDatabasePath("no_such_asset.sqlite").exists()); // so the next start copies again
    }

    /**
     * One batch entry, keyed like a request, for the batch insert.
     */
    private static LinkedHashMap<String, Object> row(String name, String score) {
        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("score", score);
        return row;
    }
}
