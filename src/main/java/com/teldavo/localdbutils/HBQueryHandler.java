/*
 * Turns JSON query settings into SQLite statements and runs them through the DBManager, filling
 * request-map values into placeholders along the way. executeQueryBySettings is the entry point:
 * it reads the "query", "query_tables" and "query_fields" objects and dispatches on main_type
 * ("Custom") or query_type (SELECT, UPDATE, DELETE, INSERT). A SELECT is assembled as three parts
 * by buildSelectParts, whose FROM part comes from buildFromClause, which in turn calls buildJoins,
 * buildWhereClause/buildConditions, buildGroupBy and buildOrderBy, with optional paging added by
 * buildPagingClause. Placeholders are resolved through processVariables, getQuery/getQuery1 and
 * resolveRequestValue. The pageInfo field is shared state: each executeQueryBySettings call stores
 * the caller's map there and buildPagingClause writes the count and page numbers into it.
 * Separately, evaluateConditions, processingConditions and resolveOperand evaluate conditions in
 * Java rather than in SQL.
 */
package com.teldavo.localdbutils;

import helpers.MessageBuilder;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.torririo.livepreviw.FileUtils;
import com.teldavo.apicall.model.FileDetail;
import com.teldavo.lib.database.DBManager;
import com.teldavo.lib.database.DataResponseModel;
import com.teldavo.mediapicker.FileDataPost;
import com.teldavo.navigation.CITActivity;
import com.teldavo.phoneutils.FileUtility;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.parsing.HBJSONParser;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.DeviceInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Handler class to build query.
 * </pre>
 */
public class HBQueryHandler {

    /**
     * Padded with spaces so it can be appended straight after a join or table text; used when an
     * extra condition has to open the WHERE clause itself.
     */
    private static final String WHERE = " WHERE ";

    /**
     * Joins an extra join condition to its ON clause, and joins a delete's extra condition to the
     * WHERE clause already built.
     */
    private static final String AND = " AND ";

    //Locale instance to display toUppercase value
    public Locale locale;

    // LinkedHashMap<String, Object> Object to store pagination related data.
    public LinkedHashMap<String, Object> pageInfo;

    //Instance of DBManager implementation class.
    public DBManager dbManager;
    /**
     * A weak reference does not by itself keep the Context alive; it is read only for DEVICEINFO
     * operands, where a cleared reference leaves the operand empty.
     */
    public WeakReference<Context> contextRef;
    /**
     * Target folder for copies of FileDetail request values made by resolveRequestValue; computed
     * once here and always ending with a separator, so only a file name has to be added.
     */
    public String cacheDirPath;

    static {
        new HashMap<>();
    }

    /**
     * @param mContext   Context instance.
     * @param dbManager DBManager implementation instance.
     */
    public HBQueryHandler(Context mContext, DBManager dbManager) {
        this.dbManager = dbManager;
        // US locale makes the toUpperCase calls before the enum valueOf lookups give the same text
        // on every device; some locales upper-case 'i' to a letter that would match no constant.
        locale = Locale.US;
        contextRef = new WeakReference<>(mContext);
        // The Context is used directly here, before only the weak reference is kept.
        cacheDirPath = mContext.getExternalCacheDir() + File.separator;
    }

    /**
     * <pre>
     * Build input hash map operator.
     * <code>
     *  Values that is allowed in{@link ConditionOperator}
     *  EQ,
     *  GT,
     *  GE,
     *  LT,
     *  LE,
     *  NE,
     *  LI,
     *  LIS,
     *  LIE,
     *  LIB,
     *  NL,
     *  NLS,
     *  NLE,
     *  NLB,
     *  IN,
     *  NI,
     *  NU,
     *  NN,
     *  EM,
     *  NEM,
     *  CN;
     *  </code>
     *  <strong>{@code Dependency for : }</strong>
     *  If user use '{@code LIB}' operator then display_in_query:'{@code LIKE '%value%'}'
     * {@code
     *   Example '{
     *   "field_code":"",
     *   "field_name": "",
     *   "display_in_query":"",
     *   "query_name": "",
     *   "sql_entry":"no",
     *   "use_in_where":"yes",
     *   "entry_type":"consumer_input",
     *   "input_field_title":"",
     *   "operator":"LI/IN/EQ",
     *   "value":""'
     *
     *
     *
     * </pre>
     * @return String Condition string.
     */
    public final String buildConditions(JSONArray jsonArray, Map<String, Object> requestMap, boolean useFieldName, String nextOperator) {
        // Conditions are emitted in array order; each entry adds either nothing, an empty-or-null
        // check, or one buildCondition result, with nextOperator placed between emitted entries.
        StringBuilder condition = new StringBuilder();
        if (jsonArray != null) {
            try {
                // An empty array leaves the builder empty, so buildWhereClause adds no WHERE
                // keyword.
                if (jsonArray.length() > 0) {
                    int len = jsonArray.length();
                    JSONObject object;
                    for (int i = 0; i < len; i++) {
                        boolean isValueAvailable = true;
                        object = jsonArray.getJSONObject(i);
                        // getString throws when "sql_entry" is missing; the JSONException is
                        // caught at the bottom, which drops this entry and all later ones and
                        // returns the text built so far.
                        boolean isUseInSql = object.getString("sql_entry").equalsIgnoreCase("yes");

                        String operator;
                        // Get field name for where condition.
                        String fieldName = useFieldName ? object.getString("field_name") : object.getString("display_in_query");

                        // get value form field_code.
                        String fieldCode = !TextUtils.isEmpty(object.getString("field_code")) ? object.getString("field_code") : object.getString("display_in_query");
                        // Ends up as the quoting flag for buildCondition: true means the value is
                        // wrapped in single quotes.
                        boolean isDefaultFunc = false;

                        // Stays null when the entry has no "value" key, so a non-SQL entry without
                        // a value is skipped below.
                        String value = null;
                        // optString gives "" when "operator" is missing, which buildCondition
                        // treats as no operator.
                        operator = object.optString("operator");

                        // Check value is send in request or not.
                        if (object.has("value")) {
                            String rowValue = object.getString("value");
                            // Check value is available with in request or not.
                            isValueAvailable = !TextUtils.isEmpty(rowValue);

                            // Placeholders are filled with quote doubling, because the result is
                            // pasted into SQL text.
                            value = processVariables(rowValue, requestMap, fieldCode);
                            // isDefaultFunctions is true when the value is already quoted or is a
                            // date function, so the negation asks for quotes only on plain values;
                            // for example "{%REQUEST.id%}" with id 5 resolves to 5 and is emitted
                            // as '5', while "'abc'" is emitted as it stands.
                            isDefaultFunc = !isDefaultFunctions(rowValue, value);
                        }

                        // An sql_entry of "yes" marks the value as raw SQL: it is never quoted and
                        // is kept even when it resolves to null.
                        if (isUseInSql) {
                            isDefaultFunc = false;
                        }

                        // Drops the entry when no value was configured, or when the placeholder
                        // resolved to the text "null", which String.valueOf produces for a null
                        // request value.
                        if (!isUseInSql && (value == null || "null".equalsIgnoreCase(value))) {
                            continue;
                        }
                        // Add extra operator.
                        if (condition.length() > 0) {
                            condition.append(" ");
                            // With an empty nextOperator only spaces separate the conditions.
                            if (!TextUtils.isEmpty(nextOperator)) {
                                condition.append(nextOperator);
                            }
                            condition.append(" ");
                        }

                        // Check value is blank
                        if (isValueAvailable && TextUtils.isEmpty(value)) {
                            // Without an operator the empty check is added as well.
                            boolean isAddEmptyCheck = true;
                            // An operator name that is not a ConditionOperator constant makes
                            // valueOf throw IllegalArgumentException, which is not caught here and
                            // leaves the method.
                            if (!TextUtils.isEmpty(operator)) {
                                ConditionOperator conditionOperator = ConditionOperator.valueOf(operator.trim().toUpperCase(Locale.US));
                                // Only EQ and EQUAL keep the empty check; other operators go on to
                                // buildCondition with the empty value.
                                if (conditionOperator != ConditionOperator.EQ && conditionOperator != ConditionOperator.EQUAL) {
                                    isAddEmptyCheck = false;
                                }
                            }
                            // Example: field "name" with value "{%REQUEST.name%}" and name="" in
                            // the request gives "(name='' OR name IS NULL ) ", matching empty text
                            // as well as NULL.
                            if (isAddEmptyCheck) {
                                condition.append("(");
                                condition.append(fieldName);
                                condition.append("=''");
                                condition.append(" OR ");
                                condition.append(fieldName);
                                condition.append(" IS NULL ");
                                condition.append(") ");
                                // Skipping buildCondition keeps the field from being compared a
                                // second time.
                                continue;
                            }
                        }
                        condition.append(buildCondition(fieldName, operator, value, isDefaultFunc));
                    }
                }
            } catch (JSONException e) {
                // JSON errors are only printed; whatever was built before the failing entry is
                // still returned.
                e.printStackTrace();
            }
        }
        return condition.toString();
    }

    /**
     * Method to build from clause for select,
     * delete and update query.
     *
     * @param requestMap    Request Map object.
     * @param queryJSONObject       Query json object which required for getting extra condition.
     * @param queryTable    Query table JSon object.
     * @param queryFieldObj Query Field JSon object.
     * @return from and where query string.
     */
    public final String buildFromClause(Map<String, Object> requestMap, JSONObject queryJSONObject, JSONObject queryTable, JSONObject queryFieldObj) {

        // Builds everything after the select list, in the order SQLite requires: FROM, joins,
        // WHERE and extra condition, GROUP BY, HAVING, ORDER BY, the extra group/having/order
        // texts, then LIMIT.
        StringBuilder fromClause = new StringBuilder();
        // A null table object yields an empty string, so a select built from it has no FROM
        // clause.
        if (queryTable != null) {
            try {
                fromClause.append(" FROM ");

                // Add table name.
                fromClause.append(queryTable.getString("table_name"));
                // Separates table name and alias; an empty alias just leaves a trailing space.
                fromClause.append(" ");

                // Add table alias.
                fromClause.append(queryTable.getString("table_alias"));

                // Build relation query.
                if (queryTable.has("relation_tables") && !queryTable.isNull("relation_tables")) {
                    // opt is used so that a non-array value is simply ignored by the instanceof
                    // check.
                    Object relationObj = queryTable.opt("relation_tables");
                    // Add Join query.
                    if (relationObj instanceof JSONArray) {
                        // buildJoins returns "" when the array is empty or any entry fails, and
                        // then nothing is appended.
                        String joinStr = buildJoins((JSONArray) relationObj, requestMap);
                        if (!TextUtils.isEmpty(joinStr)) {
                            fromClause.append(" ");
                            fromClause.append(joinStr);
                        }
                    }
                }

                // Get  Next condition Operator.
                String whereOptr = queryJSONObject.optString("where_operator");
                // Generate Where clause json object.
                JSONArray whereFieldJSONArray = null;
                // Without "where_field" the array stays null and buildWhereClause returns "".
                if (queryFieldObj.has("where_field")) {
                    whereFieldJSONArray = queryFieldObj.getJSONArray("where_field");
                }

                // Build where clause with condition.
                String where = buildWhereClause(whereFieldJSONArray, requestMap, false, whereOptr);
                if (!TextUtils.isEmpty(where)) {
                    fromClause.append(where);
                }

                // Check extra condition key is available in response json object.
                if (queryJSONObject.has("extra_condition") && !TextUtils.isEmpty(queryJSONObject.getString("extra_condition"))) {
                    // Placeholders in the extra condition are filled with quote doubling.
                    String extraCondition = getQuery(queryJSONObject.getString("extra_condition"), requestMap);
                    // Add extra condition.
                    if (TextUtils.isEmpty(where)) {
                        // When no configured condition produced text, the extra condition opens
                        // the WHERE clause itself.
                        fromClause.append(WHERE).append(extraCondition);
                    } else {
                        // Otherwise it is joined with where_operator; an empty operator leaves
                        // only spaces between the two conditions.
                        fromClause.append(" ").append(whereOptr).append(" ").append(extraCondition);
                    }
                }

                //Add Group By clause.
                if (queryFieldObj.has("group_field")) {
                    Object groupField = queryFieldObj.get("group_field");
                    if (groupField instanceof JSONArray) {
                        // buildGroupBy supplies its own " GROUP BY " keyword, so only a space is
                        // added here.
                        String groupByClause = buildGroupBy((JSONArray) groupField);
                        if (!TextUtils.isEmpty(groupByClause)) {
                            fromClause.append(" ");
                            fromClause.append(groupByClause);
                        }
                    }
                }

                //Add Having clause.
                String havingOptr = queryJSONObject.optString("having_operator");
                if (queryFieldObj.has("having_field")) {
                    Object havingField = queryFieldObj.get("having_field");
                    if (havingField instanceof JSONArray) {
                        JSONArray havingArr = (JSONArray) havingField;
                        StringBuilder havingSb = new StringBuilder();
                        if (havingArr != null && havingArr.length() > 0) {
                            havingSb.append(" HAVING ");
                            havingSb.append(" ");
                            // HAVING conditions reuse buildConditions with display_in_query names
                            // and are joined with having_operator instead of where_operator.
                            havingSb.append(buildConditions(havingArr, requestMap, false, havingOptr));
                        }
                        String havingClause = havingSb.toString();
                        if (!TextUtils.isEmpty(havingClause)) {
                            fromClause.append(" ");
                            fromClause.append(havingClause);
                        }
                    }
                }

                //Add Order By clause.
                if (queryFieldObj.has("order_field")) {
                    Object orderField = queryFieldObj.get("order_field");
                    if (orderField instanceof JSONArray) {
                        String orderByClause = buildOrderBy((JSONArray) orderField);
                        if (!TextUtils.isEmpty(orderByClause)) {
                            fromClause.append(" ");
                            fromClause.append(orderByClause);
                        }
                    }
                }

                // The extra_* texts are appended after the configured ORDER BY, each with its own
                // keyword and with placeholders filled.
                if (queryJSONObject.has("extra_group_by_condition")) {
                    String extra_group_by_condition = queryJSONObject.getString("extra_group_by_condition");
                    if (!TextUtils.isEmpty(extra_group_by_condition)) {
                        fromClause.append(" GROUP BY ");
                        fromClause.append(getQuery(extra_group_by_condition, requestMap));
                    }
                }

                if (queryJSONObject.has("extra_having_condition")) {
                    String extra_having_condition = queryJSONObject.getString("extra_having_condition");
                    if (!TextUtils.isEmpty(extra_having_condition)) {
                        fromClause.append(" HAVING ");
                        fromClause.append(getQuery(extra_having_condition, requestMap));
                    }
                }

                if (queryJSONObject.has("extra_order_by_condition")) {
                    String extra_order_by_condition = queryJSONObject.getString("extra_order_by_condition");
                    if (!TextUtils.isEmpty(extra_order_by_condition)) {
                        fromClause.append(" ORDER BY ");
                        fromClause.append(getQuery(extra_order_by_condition, requestMap));
                    }
                }

                // Check limit condition is available or not in query string.
                if (queryJSONObject.has("max_rec")) {
                    // The text check is case-sensitive and looks at the whole clause, so "LIMIT"
                    // appearing anywhere (in an extra condition or a value) also stops max_rec
                    // from adding one.
                    String query = fromClause.toString();
                    if (!query.contains("LIMIT") && !TextUtils.isEmpty(queryJSONObject.getString("max_rec"))) {
                        String maxRec = queryJSONObject.getString("max_rec");
                        if (!TextUtils.isEmpty(maxRec)) {
                            try {
                                // A non-integer max_rec is ignored silently; "10" gives " LIMIT
                                // 10".
                                int maxRecCount = Integer.parseInt(maxRec);
                                fromClause.append(" LIMIT ");
                                fromClause.append(maxRecCount);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error returns the clause as far as it was built.
                e.printStackTrace();
            }
        }
        return fromClause.toString();
    }

    /**
     * <pre>
     * Method to create query's GroupBy query.
     * </pre>
     *
     * @param groupByJSONArray Input JSOn Arr.
     * @return String GroupBy query.
     */
    public final String buildGroupBy(JSONArray groupByJSONArray) {
        // Each usable entry adds " column ," and the last two characters are cut off afterwards;
        // two entries a and b give " GROUP BY  a , b".
        StringBuilder groupByClause = new StringBuilder();
        try {
            // A null or empty array leaves the builder empty, so no GROUP BY is returned.
            if (groupByJSONArray != null && groupByJSONArray.length() > 0) {
                groupByClause.append(" GROUP BY ");
                int len = groupByJSONArray.length();
                JSONObject object;
                for (int i = 0; i < len; i++) {
                    object = groupByJSONArray.getJSONObject(i);
                    // Entries without a non-empty display_in_query are skipped.
                    if (object != null && object.has("display_in_query") && !TextUtils.isEmpty(object.getString("display_in_query"))) {
                        groupByClause.append(" ").append(object.getString("display_in_query")).append(" ,");
                    }
                }
            }

            // Cuts the trailing " ," added after the last column.
            if (!TextUtils.isEmpty(groupByClause.toString())) {
                groupByClause = new StringBuilder(groupByClause.substring(0, groupByClause.toString().length() - 2));
            }
        } catch (Exception e) {
            // Any exception, not only JSON errors, is printed and the text built so far returned.
            e.printStackTrace();
        }
        return groupByClause.toString();
    }


    /**
     * <pre>
     * Method to create query's OrderBy query.
     * </pre>
     *
     * @param orderByJSONArray Input JSOn Arr.
     * @return String OrderBy query.
     */
    public final String buildOrderBy(JSONArray orderByJSONArray) {
        // Returns "" for a null or empty array; otherwise each usable entry becomes "column
        // direction ,", with the last " ," trimmed.
        StringBuilder orderByClause = new StringBuilder();
        if (orderByJSONArray != null) {
            try {
                if (orderByJSONArray.length() > 0) {
                    orderByClause.append(" ORDER BY ");
                    int len = orderByJSONArray.length();
                    JSONObject object;
                    for (int i = 0; i < len; i++) {
                        object = orderByJSONArray.getJSONObject(i);
                        if (object != null && object.has("display_in_query") && !TextUtils.isEmpty(object.getString("display_in_query"))) {
                            // display_in_query is the sort expression; entries without one are
                            // skipped.
                            orderByClause.append("  ").append(object.getString("display_in_query"));
                            // "value" is appended as the direction text as it stands; missing
                            // gives ASC. Example: [{a.name, DESC}, {a.id}] yields " ORDER BY
                            // a.name  DESC ,  a.id ASC".
                            if (object.has("value") && !TextUtils.isEmpty(object.getString("value"))) {
                                orderByClause.append("  ").append(object.getString("value")).append(" ,");
                            } else {
                                //Default Asc
                                orderByClause.append(" ASC ,");
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(orderByClause.toString())) {
                        // Cuts the trailing " ," left after the last entry.
                        orderByClause = new StringBuilder(orderByClause.substring(0, orderByClause.toString().length() - 2));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderByClause.toString();
    }

    /**
     * Method to build joins with provided data from wrapper model
     *
     * @param jsonArr    data for relational tables.
     * @param requestMap Request Map object.
     * @return SQL Join query string.
     */
    public final String buildJoins(JSONArray jsonArr, Map<String, Object> requestMap) {
        // Returns "" for a null or empty array; each entry becomes one "<type> JOIN table alias ON
        // condition" piece.
        try {
            if (jsonArr != null && jsonArr.length() > 0) {
                int len = jsonArr.length();
                StringBuilder joinQuery = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    JSONObject object = jsonArr.getJSONObject(i);
                    // join_type "NORMAL" maps to a plain JOIN; any other text (for example LEFT)
                    // is put in front of JOIN as it stands.
                    String joinType = object.getString("join_type");
                    if ("NORMAL".equalsIgnoreCase(joinType)) {
                        joinType = "";
                    }

                    // Example: {LEFT, orders, o, o.uid=u.id} produces "LEFT JOIN orders o  ON
                    // o.uid=u.id ".
                    joinQuery.append(joinType);
                    joinQuery.append(" JOIN ");
                    joinQuery.append(object.getString("table_name"));
                    joinQuery.append(" ");
                    joinQuery.append(object.getString("table_alias"));
                    joinQuery.append(" ");
                    joinQuery.append(" ON ");
                    joinQuery.append(object.getString("join_condition"));
                    joinQuery.append(" ");
                    // The extra join condition is filled from the request map and added to the ON
                    // clause with AND.
                    if (object.has("extra_join_condition") && !object.isNull("extra_join_condition")) {
                        String extCondition = object.getString("extra_join_condition");
                        if (!TextUtils.isEmpty(extCondition)) {
                            String condition = getQuery(extCondition, requestMap);
                            joinQuery.append(AND);
                            joinQuery.append(condition);
                            joinQuery.append(" ");
                        }
                    }
                }
                // Each piece ends with a space, so the next join type follows cleanly.
                return joinQuery.toString();
            }
        } catch (JSONException e) {
            // The return of the builder sits inside the try, so a JSON error in any entry discards
            // every join built so far and the method returns "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Method to execute query based on configuration json data.
     *
     * @param requestData    map object to build query.
     * @param queryConfig    Query JSON object to build query and execute query.
     * @param pageInformation Result object to return data based on configuration json.
     * @return Object query execution data or null.
     */
    public ArrayList<Object> executeQueryBySettings(Map<String, Object> requestData, JSONObject queryConfig, LinkedHashMap<String, Object> pageInformation) {
        // Returns a list of row maps or message maps, or null when the settings are missing,
        // unknown, or any step throws.
        try {
            ArrayList<Object> result;
            String[] query;
            // The caller's map is kept so buildPagingClause can write count, curr_page, prev_page
            // and next_page into it; each call replaces the previous map.
            pageInfo = pageInformation;
            if (queryConfig != null) {
                // optJSONObject gives null for missing parts; each branch below checks what it
                // needs.
                JSONObject queryJSONObject = queryConfig.optJSONObject("query");
                JSONObject queryTable = queryConfig.optJSONObject("query_tables");
                JSONObject queryFieldObj = queryConfig.optJSONObject("query_fields");
                QueryType type;

                // main_type "Custom" takes precedence, and query_type is not read for custom
                // queries.
                if (queryJSONObject != null && "Custom".equalsIgnoreCase(queryJSONObject.optString("main_type"))) {
                    try {
                        query = buildCustomQuery(queryJSONObject, requestData);
                        if (query != null && query.length > 0 && query[0] != null) {
                            LOGHB.i("QueryHandler", "Custom Query >>" + query[0]);
                            // rawQuery is used because custom SQL can be any kind of statement.
                            DataResponseModel resModel = dbManager.rawQuery(query[0]);
                            if (resModel == null)
                                return null;

                            result = resModel.getData();
                            // Row logging only runs with logging on and for statements whose text
                            // contains "select".
                            if (LOGHB.ENABLE_LOG && query[0].toLowerCase(Locale.US).contains("select") && result != null && !result.isEmpty()) {
                                for (Object objLpm : result) {
                                    try {
                                        // Rows that are not LinkedHashMaps are skipped by the
                                        // ignored cast error.
                                        CommonUtils.printMap("QUERY_OUTPUT", (LinkedHashMap<String, Object>) objLpm);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            // max_rec "1" means the caller expects one map: the first row gets
                            // success "1", or an empty map with success "0" is added, so zero rows
                            // give [{success:"0"}].
                            if ("1".equalsIgnoreCase(queryJSONObject.optString("max_rec")) && result != null) {
                                int recordCnt1 = result.size();
                                if (recordCnt1 > 0) {
                                    result.set(0, setSuccessFlag(true, (LinkedHashMap) result.get(0)));
                                } else {
                                    result.add(setSuccessFlag(false, new LinkedHashMap<String, Object>()));
                                }
                            }
                            return result;
                        }
                    } catch (Exception e) {
                        // A failure in the custom path falls through to the final return null.
                        e.printStackTrace();
                    }
                } else if (queryJSONObject != null && queryJSONObject.has("query_type")) {
                    // An unknown query_type makes valueOf throw; the outer catch turns this into a
                    // null result.
                    type = QueryType.valueOf(String.valueOf(queryJSONObject.optString("query_type")).toUpperCase(locale));

                    switch (type) {
                        case SELECT: {
                            // query[0] is "SELECT ", query[1] the field list and query[2] the
                            // FROM-and-following text.
                            query = buildSelectParts(requestData, queryJSONObject, queryTable, queryFieldObj);

                            String selectQuery = query[0] + query[1] + query[2];

                            LOGHB.i("QueryHandler", "Select >>" + selectQuery);
                            //paging , rec_limit
                            if (queryJSONObject.has("paging") && queryJSONObject.has("rec_limit") && !TextUtils.isEmpty(queryJSONObject.optString("paging")) && !TextUtils.isEmpty(queryJSONObject.optString("rec_limit"))) {
                                // Paging needs both "paging" and "rec_limit" to be non-empty;
                                // buildPagingClause runs a COUNT query first and returns a LIMIT
                                // offset, count text.
                                String pagingQuery = buildPagingClause(query, requestData, queryJSONObject);
                                if (!TextUtils.isEmpty(pagingQuery)) {
                                    selectQuery += " " + pagingQuery;
                                }
                            }

                            // getAllData is used for plain selects, while custom SQL went through
                            // rawQuery.
                            result = dbManager.getAllData(selectQuery).getData();

                            if (LOGHB.ENABLE_LOG && result != null && !result.isEmpty()) {
                                for (Object objLpm : result) {
                                    try {
                                        CommonUtils.printMap("QUERY_OUTPUT", (LinkedHashMap<String, Object>) objLpm);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            // Same single-row success flagging as for custom queries.
                            if ("1".equalsIgnoreCase(queryJSONObject.optString("max_rec")) && result != null) {
                                int recordCnt1 = result.size();
                                if (recordCnt1 > 0) {
                                    result.set(0, setSuccessFlag(true, (LinkedHashMap) result.get(0)));
                                } else {
                                    result.add(setSuccessFlag(false, new LinkedHashMap<String, Object>()));
                                }
                            }
                            return result;
                        }
                        case UPDATE:
                            // UPDATE, DELETE and INSERT all need a non-null
                            // query_tables.table_name; without it the switch breaks and null is
                            // returned.
                            if (queryTable != null && queryTable.has("table_name") && !queryTable.isNull("table_name")) {
                                String updateQuery = buildUpdateQuery(requestData, queryJSONObject, queryTable, queryFieldObj);
                                LOGHB.i("QueryHandler", "Update >>" + updateQuery);
                                DataResponseModel updateRsp = dbManager.updateRecord(updateQuery);
                                // Only a success value of "1" counts as success.
                                if (updateRsp != null && "1".equalsIgnoreCase(updateRsp.getSuccess())) {
                                    return buildMessageResult(true, "Records inserted successfully.");
                                } else {
                                    // Prefers the database message and falls back to a fixed text
                                    // when there is none.
                                    return buildMessageResult(false, updateRsp != null && !TextUtils.isEmpty(updateRsp.getMessage()) ? updateRsp.getMessage() : "Error on updating record");
                                }
                            }
                            break;
                        case DELETE:
                            if (queryTable != null && queryTable.has("table_name") && !queryTable.isNull("table_name")) {
                                String deleteQuery = buildDeleteQuery(requestData, queryJSONObject, queryTable, queryFieldObj);
                                LOGHB.i("QueryHandler", "Delete >>" + deleteQuery);
                                // The delete text built by buildDeleteQuery is run through
                                // rawQuery.
                                DataResponseModel deleteRsp = dbManager.rawQuery(deleteQuery);
                                if (deleteRsp != null && "1".equalsIgnoreCase(deleteRsp.getSuccess())) {
                                    return buildMessageResult(true, "Records deleted successfully.");
                                } else {
                                    return buildMessageResult(false, deleteRsp != null && !TextUtils.isEmpty(deleteRsp.getMessage()) ? deleteRsp.getMessage() : "No records deleted.");
                                }
                            }
                            break;
                        case INSERT:
                            if (queryTable != null && queryTable.has("table_name") && !queryTable.isNull("table_name")) {
                                String loopKey = null;
                                try {
                                    // A non-empty batch_looping_key selects the batch path, which
                                    // inserts one row per entry found under that key.
                                    loopKey = queryJSONObject.optString("batch_looping_key");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DataResponseModel dataResponseModel = null;

                                if (!TextUtils.isEmpty(loopKey)) {
                                    try {
                                        ArrayList<Object> rawData = new ArrayList<>();
                                        // A single map becomes one row, a list is used as the rows
                                        // directly, and a string is parsed by HBJSONParser; any
                                        // other type leaves no rows.
                                        Object rowData = CommonUtils.getChildMapData(requestData, loopKey);
                                        if (rowData instanceof LinkedHashMap) {
                                            rawData.add(rowData);
                                        } else if (rowData instanceof ArrayList) {
                                            rawData = (ArrayList<Object>) rowData;
                                        } else if (rowData instanceof String) {
                                            try {
                                                String strData = String.valueOf(rowData);
                                                rawData = new HBJSONParser().parseData(strData);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        // The column order from insert_field must match the ?
                                        // placeholders from buildInsertQuery and the list passed
                                        // to insertBatchData.
                                        ArrayList<String> queryFieldList = new ArrayList<>();
                                        try {
                                            JSONArray fields = queryFieldObj.getJSONArray("insert_field");
                                            if (fields != null && fields.length() > 0) {
                                                int len = fields.length();
                                                for (int i = 0; i < len; i++) {
                                                    queryFieldList.add(fields.getJSONObject(i).optString("display_in_query"));
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        String sql = buildInsertQuery(queryFieldList, queryTable.optString("table_name"));
                                        SQLiteStatement statement = dbManager.getStatement(sql);
                                        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                                        for (Object eachRowData : rawData) {
                                            // Each row is the whole request map overlaid by the
                                            // row's own map, so on duplicate keys the row value
                                            // wins.
                                            Map<String, Object> tempMap = new LinkedHashMap<>();
                                            tempMap.putAll(requestData);
                                            // A row that is not a LinkedHashMap throws
                                            // ClassCastException; the catch leaves
                                            // dataResponseModel null, which ends in the "No
                                            // Records Found." result.
                                            tempMap.putAll((LinkedHashMap) eachRowData);
                                            ContentValues contentValues = buildContentValues(tempMap, queryFieldObj);
                                            contentValuesList.add(contentValues);
                                        }
                                        dataResponseModel = dbManager.insertBatchData(queryTable.getString("table_name"), queryFieldList, statement, contentValuesList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Single-row path: the table name is all that is passed as SQL
                                    // here; the values are bound through ContentValues.
                                    String insertQuery = queryTable.getString("table_name");
                                    LOGHB.i("QueryHandler", "Insert >>" + insertQuery);
                                    ContentValues contentValues = buildContentValues(requestData, queryFieldObj);
                                    dataResponseModel = dbManager.insertData(insertQuery, contentValues);
                                }

                                if (dataResponseModel != null && dataResponseModel.getSuccess().equalsIgnoreCase("1")) {
                                    // getString throws when result_field_param is missing, and the
                                    // outer catch then returns null even though the insert
                                    // succeeded.
                                    LinkedHashMap finalRsp = buildInsertResult(queryJSONObject.getString("result_field_param"));
                                    result = new ArrayList<>();
                                    result.add(finalRsp);
                                } else {
                                    // Any failed or missing insert response is reported with this
                                    // message.
                                    result = buildMessageResult(false, "No Records Found.");
                                }
                                return result;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Every failure inside the dispatch ends here and yields null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * <pre>
     *  Method to build where clause.
     * </pre>
     *
     * @param whereFieldJSONArray Where field JSON Array.
     * @param requestMap          Request Map object.
     * @param ignoreEmptyCond     Use field_name instead of display_in_query for the condition field.
     * @param nextOperator        Operator for where clause.
     * @return String where clause.
     */
    public final String buildWhereClause(JSONArray whereFieldJSONArray, Map<String, Object> requestMap, boolean ignoreEmptyCond, String nextOperator) {
        // Returns "" when the array is null or empty, or when every entry was skipped, so callers
        // can test for empty text before appending.
        StringBuilder whereSb = new StringBuilder();

        if (whereFieldJSONArray != null && whereFieldJSONArray.length() > 0) {
            //Condition string builder.
            String condition = buildConditions(whereFieldJSONArray, requestMap, ignoreEmptyCond, nextOperator);
            if (!TextUtils.isEmpty(condition)) {
                whereSb.append(" WHERE ");
                whereSb.append(condition);
            }
        }
        return whereSb.toString();
    }

    /**
     * <pre>
     *  Method to build condition query.
     * </pre>
     *
     * @param fieldName   Field needed to check in condition.
     * @param operator     Condition operator.
     * @param value        Value of operator.
     * @param isUseInQuery check is used in query.
     * @return String built condition.
     */
    public final String buildCondition(String fieldName, String operator, String value, boolean isUseInQuery) {
        // Comparison operators only add their symbol and the value is appended at the end; NULL
        // checks, LIKE patterns, IN lists and empty checks return early with the value placed in
        // their own wrapper.
        StringBuilder sb = MessageBuilder.builderOf(fieldName);
        if (!TextUtils.isEmpty(operator)) {
            operator = operator.trim();
            // An empty operator or a name that is not a constant skips the switch, so only the
            // value follows the field name.
            if (ConditionOperator.isContains(operator.toUpperCase(Locale.US))) {
                ConditionOperator conditionOperator = ConditionOperator.valueOf(operator.trim().toUpperCase(Locale.US));
                switch (conditionOperator) {
                    case GT:
                    case GREATER_THAN:
                        sb.append(" > ");
                        break;
                    case GE:
                    case GREATER_THAN_EQUAL:
                        sb.append(" >= ");
                        break;
                    case LT:
                    case LESS_THEN:
                        sb.append(" < ");
                        break;
                    case LE:
                    case LESS_THEN_EQUAL:
                        sb.append(" <= ");
                        break;
                    case NE:
                    case NOT_EQUAL:
                        sb.append(" != ");
                        break;
                    case EQUAL:
                    case EQ:
                        sb.append(" = ");
                        break;
                    case NN:
                    case IS_NOT_NULL:
                        // NULL checks need no value and return without it.
                        return sb.append(" IS NOT NULL").toString();
                    case NU:
                    case IS_NULL:
                        return sb.append(" IS NULL").toString();
                    case CN:
                    case CONTAINS_:
                    case LIB:
                    case LIKE_BOTH:
                        // The value is put inside the pattern as it stands, whatever the quoting
                        // flag says.
                        return MessageBuilder.appendWrapped(sb, " LIKE '%%", value, "%%'");
                    case LI:
                    case LIKE:
                        // Plain LIKE adds no wildcards; any must come with the value.
                        sb.append(" LIKE ");
                        break;
                    case BEGINS_WITH:
                    case BW:
                    case LIS:
                    case LIKE_START:
                        return MessageBuilder.appendWrapped(sb, " LIKE '", value, "%%'");
                    case ENDS_WITH:
                    case EW:
                    case LIE:
                    case LIKE_END:
                        return MessageBuilder.appendWrapped(sb, " LIKE '%%", value, "'");
                    case NL:
                    case NOT_LIKE:
                        sb.append(" NOT LIKE ");
                        break;
                    case DOES_NOT_BEGINS_WITH:
                    case NLS:
                    case NOT_LIKE_START:
                        return MessageBuilder.appendWrapped(sb, " NOT LIKE '", value, "%%'");
                    case DOES_NOT_ENDS_WITH:
                    case NLE:
                    case NOT_LIKE_END:
                        return MessageBuilder.appendWrapped(sb, " NOT LIKE '%%", value, "'");
                    case DOES_NOT_CONTAINS_:
                    case NLB:
                    case NOT_LIKE_BOTH:
                    case NC:
                        return MessageBuilder.appendWrapped(sb, " NOT LIKE '%%", value, "%%'");
                    case IN:
                        // The value is used as the list inside the parentheses, for example
                        // "1,2,3", and is not quoted here.
                        return MessageBuilder.appendWrapped(sb, " IN (", value, ")");
                    case NI:
                    case NOT_IN:
                        return MessageBuilder.appendWrapped(sb, " NOT IN (", value, ")");
                    case EM:
                    case IS_EMPTY_:
                        // The empty checks ignore the value and add no space before the operator,
                        // giving for example "name= ''".
                        return sb.append("= ''").toString();
                    case NEM:
                    case IS_NOT_EMPTY:
                        return sb.append("<> ''").toString();
                    default:
                        break;
                }
            }
        }
        // Quoting for the comparison operators and for no operator: ("a.id", "GT", "5", true)
        // gives "a.id > '5'", and with false "a.id > 5".
        if (isUseInQuery) {
            sb.append("'");
            sb.append(value);
            sb.append("'");
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Defaults to SQL mode, so quotes in request values are doubled.
     */
    public String getQuery(String source, Map<String, Object> requestMap) {
        return getQuery(source, requestMap, true);
    }

    /**
     * Puts the request value of each {%REQUEST.key%} into source. With isSql a single quote in a
     * value is doubled, so a value like O'Brien stays one SQL string.
     */
    public String getQuery(String source, Map<String, Object> requestMap, boolean isSql) {
        // Each match is replaced and a new matcher is made, because the replacement shifts the
        // text; the scan restarts at the start, so a filled-in value that holds a placeholder is
        // expanded too.
        StringBuilder targetQuery = new StringBuilder(source);
        // The key is the word characters between the "{%REQUEST." prefix and "%}"; "id =
        // {%REQUEST.user_id%}" with user_id 7 becomes "id = 7".
        Pattern p = Pattern.compile("\\{%REQUEST.\\w*%\\}");
        Matcher m = p.matcher(targetQuery);
        LOGHB.d("Input query", ":" + source);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String key = targetQuery.substring(start + "{%REQUEST.".length(), end - "%}".length());
            if (requestMap.containsKey(key)) {
                String value = resolveRequestValue(requestMap, key);
                // resolveRequestValue returns null on failure; both null and empty remove the
                // placeholder.
                if (TextUtils.isEmpty(value)) {
                    targetQuery.replace(start, end, "");
                } else {
                    targetQuery.replace(start, end, isSql ? value.replace("'", "''") : value);
                }
                m = p.matcher(targetQuery);
            } else {
                // A key that is not in the request map is logged and its placeholder removed, so
                // "x = '{%REQUEST.k%}'" becomes "x = ''".
                LOGHB.i("QUERY", "Value not added " + key);
                targetQuery.replace(start, end, "");
                m = p.matcher(targetQuery);
            }
        }
        source = targetQuery.toString();
        LOGHB.d("Output query", ":" + source);
        return source;
    }

    /**
     * Handles the brace-less "%REQUEST.key%" form with the same substitution rules, except that an
     * unknown key is left in the text.
     */
    public String getQuery1(String source, Map<String, Object> requestMap, boolean isSql) {
        StringBuilder targetQuery = new StringBuilder(source);
        Pattern p = Pattern.compile("(%REQUEST.\\w*%)");
        Matcher m = p.matcher(targetQuery);
        LOGHB.d("Input query", ":" + source);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String key = targetQuery.substring(start + "%REQUEST.".length(), end - "%".length());
            if (requestMap.containsKey(key)) {
                String value = resolveRequestValue(requestMap, key);
                if (TextUtils.isEmpty(value)) {
                    targetQuery.replace(start, end, "");
                } else {
                    targetQuery.replace(start, end, isSql ? value.replace("'", "''") : value);
                }
                // The matcher is renewed only after a replacement; for an unknown key find() just
                // continues after that match, which keeps the loop from finding the same text
                // again.
                m = p.matcher(targetQuery);
            }
        }
        LOGHB.d("Output query", MessageBuilder.builderOf(":").append(targetQuery.toString()).toString());
        return targetQuery.toString();
    }

    /**
     * Method to get text for Query's where clause.
     *
     * @param query value for Query.
     * @return String query value.
     */
    public String getQueryValue(String query) {
        // Used for UPDATE values that need quotes; text that already starts with ' or " is
        // returned unchanged so it is not quoted twice.
        if (!TextUtils.isEmpty(query)) {
            if (query.startsWith("'") || query.startsWith("\"")) {
                return query;
            } else {
                return MessageBuilder.wrap("'", query, "'");
            }
        } else {
            // Empty or null input gives the two-character text "".
            return "\"\"";
        }
    }

    /**
     * <pre>
     *  Generate Custom query.
     * </pre>
     *
     * @param queryJSONObject Query object
     * @param requestMap      Input data
     * @return Query String
     */
    public final String[] buildCustomQuery(JSONObject queryJSONObject, Map<String, Object> requestMap) {
        // Returns the filled custom SQL in slot 0 with empty slots 1 and 2, matching the
        // three-part shape of buildSelectParts; non-custom settings give null, which
        // buildSelectParts uses to go on.
        if ("Custom".equalsIgnoreCase(queryJSONObject.optString("main_type"))) {
            String custom_query = queryJSONObject.optString("custom_query");
            custom_query = processVariables(custom_query, requestMap, "");
            String[] arr = new String[]{custom_query, "", ""};
            return arr;
        }
        return null;
    }

    /**
     * <pre>
     *  Delete Based on setting file generated.
     * </pre>
     *
     * @param requestMap      Input request.
     * @param queryJSONObject Query JSON object which required for getting extra condition.
     * @param queryTable      Flow table object.
     * @param queryFieldObj   Query field object holds insert/delete/update/where array.
     * @return Delete query
     */
    public final String buildDeleteQuery(Map<String, Object> requestMap, JSONObject queryJSONObject, JSONObject queryTable, JSONObject queryFieldObj) {
        // Builds "DELETE FROM table" plus joins, a WHERE over field_name columns and the extra
        // condition; on a JSON error the text built so far is returned, for example just "DELETE
        // FROM ".
        StringBuilder queryBuilder = new StringBuilder();
        try {
            // Add delete string
            queryBuilder.append("DELETE FROM ");
            // Append table name.
            queryBuilder.append(queryTable.getString("table_name"));

            // Build relation query.
            if (queryTable.has("relation_tables") && !queryTable.isNull("relation_tables")) {
                Object relationObj = queryTable.get("relation_tables");
                if (relationObj instanceof JSONArray) {
                    // Add Join query.
                    String joinStr = buildJoins((JSONArray) relationObj, requestMap);
                    if (!TextUtils.isEmpty(joinStr)) {
                        // The join text is appended directly after the table name, without an
                        // added space.
                        queryBuilder.append(joinStr);
                    }
                }
            }

            // Get  Next condition Operator.
            String whereOperator = queryJSONObject.optString("where_operator");
            JSONArray whereJSONArray = null;
            String where;
            if (queryFieldObj != null && queryFieldObj.has("where_field")) {
                whereJSONArray = queryFieldObj.getJSONArray("where_field");
            }

            // Build where clause.
            where = buildWhereClause(whereJSONArray, requestMap, true, whereOperator);
            if (!TextUtils.isEmpty(where)) {
                queryBuilder.append(where);
            }


            if (!TextUtils.isEmpty(queryJSONObject.optString("extra_condition"))) {
                // The extra condition is always joined with AND here, whatever where_operator
                // says.
                queryBuilder.append(!TextUtils.isEmpty(where) ? AND : WHERE);
                queryBuilder.append(getQuery(queryJSONObject.getString("extra_condition"), requestMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return queryBuilder.toString();
    }


    /**
     * <pre>
     *  Method to check deFaultFunction.
     * </pre>
     *
     * @param input            Input value for query.
     * @param conditionalQuery conditional query.
     * @return boolean a flag true if needs to apply default function.
     */
    public boolean isDefaultFunctions(String input, String conditionalQuery) {
        // Tells the callers whether to leave the resolved value unquoted: true for date-function
        // inputs (unless the value is "now") and for values already starting with a quote; false
        // for empty input and plain values.
        boolean isReplaceVariable = false;
        if (!TextUtils.isEmpty(input)) {
            // The checks are case-sensitive: "DATETIME" upper-case, "strftime" lower-case.
            // Example: "DATETIME('now')" returns true, so the SQL function stays unquoted.
            if (input.contains("DATETIME") || input.contains("strftime")) {
                return !conditionalQuery.equalsIgnoreCase("now");
            } else {
                // Value is already quoted.
                if (conditionalQuery.startsWith("'") || conditionalQuery.startsWith("\"")) {
                    // Already quoted, so the caller must not add another pair.
                    isReplaceVariable = true;
                }
            }
        }
        return isReplaceVariable;
    }

    /**
     * Method to validate condition with two input strings.
     *
     * @param operator     condition operator.
     * @param op1          input 1
     * @param op2Variable  input 2
     * @return Boolean check conditions are validation in condition or not.
     */
    public boolean isValidateCondition(ConditionOperator operator, String op1, String op2Variable) {
        // Evaluates a condition in Java over two strings; operators not listed (LIKE, IN and the
        // like) always give false.
        boolean isValidCondition = false;
        try {

            switch (operator) {
                case EQ:
                case EQUAL:
                    // Text equality ignores case, so "Yes" equals "yes".
                    isValidCondition = op1.equalsIgnoreCase(op2Variable);
                    break;
                case GT:
                case GREATER_THAN:
                    // Ordering operators parse both sides as float, so "10" > "9.5" is true;
                    // non-numeric text throws NumberFormatException and is caught, giving false.
                    if (Float.parseFloat(op1) > Float.parseFloat(op2Variable)) {
                        isValidCondition = true;
                    }
                    break;
                case GE:
                case GREATER_THAN_EQUAL:
                    if (Float.parseFloat(op1) >= Float.parseFloat(op2Variable)) {
                        isValidCondition = true;
                    }
                    break;
                case LT:
                case LESS_THEN:
                    if (Float.parseFloat(op1) < Float.parseFloat(op2Variable)) {
                        isValidCondition = true;
                    }
                    break;
                case LE:
                case LESS_THEN_EQUAL:
                    if (Float.parseFloat(op1) <= Float.parseFloat(op2Variable)) {
                        isValidCondition = true;
                    }
                    break;
                case NE:
                case NOT_EQUAL:
                    isValidCondition = !op1.equalsIgnoreCase(op2Variable);
                    break;
                case NN:
                case IS_NOT_NULL:
                    // The null checks look only at op1 and treat empty text as null.
                    isValidCondition = !TextUtils.isEmpty(op1);
                    break;
                case NU:
                case IS_NULL:
                    isValidCondition = TextUtils.isEmpty(op1);
                    break;
                case CN:
                case CONTAINS_:
                    if (!TextUtils.isEmpty(op1)) {
                        // Contains is case-sensitive and is false for an empty op1.
                        isValidCondition = op1.contains(op2Variable);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as a null operand, makes the condition false.
            e.printStackTrace();
        }

        return isValidCondition;
    }

    /**
     * Method to generate the parameterized insert statement.
     *
     * @param insertFieldArr Column names to insert.
     * @param tableName      Table name.
     * @return Builds the insert string.
     */
    public final String buildInsertQuery(ArrayList<String> insertFieldArr, String tableName) {
        // Builds a parameterized statement such as "INSERT INTO t(a,b) VALUES (?,?)", with one ?
        // per column in list order.
        StringBuilder insertQuery = MessageBuilder.builderOfParts("INSERT INTO ", tableName, "(");
        StringBuilder valuesSB = new StringBuilder();
        try {

            // Add table fields.
            if (insertFieldArr.size() > 0) {
                String temp;
                int len = insertFieldArr.size();
                for (int i = 0; i < len; i++) {
                    temp = insertFieldArr.get(i);
                    if (i == 0) {
                        insertQuery.append(temp);
                        valuesSB.append("?");
                    } else {
                        insertQuery.append(",").append(temp);
                        valuesSB.append(",?");
                    }
                }
                insertQuery.append(")");
                insertQuery.append(" VALUES (");
                insertQuery.append(valuesSB.toString());
                insertQuery.append(")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertQuery.toString();
    }


    /**
     * Method to build the values of an insert.
     *
     * @param requestMap       Input data map.
     * @param queryFieldObject insert object.
     * @return ContentValues for the insert.
     */
    public final ContentValues buildContentValues(Map requestMap, JSONObject queryFieldObject) {

        // Each insert_field entry becomes one ContentValues item keyed by display_in_query; values
        // are always stored as strings.
        ContentValues contentValues = new ContentValues();

        String value;
        try {
            JSONArray arrField = queryFieldObject.getJSONArray("insert_field");
            if (arrField != null && arrField.length() > 0) {
                int len = arrField.length();
                JSONObject object;
                for (int i = 0; i < len; i++) {
                    object = arrField.getJSONObject(i);

                    // field_code falls back to display_in_query when empty.
                    String fieldCode = TextUtils.isEmpty(object.optString("field_code")) ? object.optString("display_in_query") : object.optString("field_code");
                    // isSql is false because ContentValues are bound, so quotes must not be
                    // doubled; getString throws when "value" is missing, and the catch then keeps
                    // only the earlier fields.
                    value = processVariables(object.getString("value"), requestMap, fieldCode, false);
                    // Empty or null results are stored as "" rather than omitted; two entries with
                    // the same display_in_query leave the later value.
                    contentValues.put(object.getString("display_in_query"), !TextUtils.isEmpty(value) ? value : "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentValues;
    }

    /**
     * Always reports success "1" with a fixed message and, when resultFieldParam is given, adds
     * the last inserted row id under that key; row id 42 and "order_id" give {success:"1",
     * message:..., order_id:"42"}.
     */
    public final LinkedHashMap buildInsertResult(String resultFieldParam) {
        LinkedHashMap finalRsp = new LinkedHashMap();

        try {
            ArrayList<Object> resultList;
            String operator = "last_insert_rowid()";
            // SQLite names an unaliased result column after its expression text, which is why the
            // row is read under the key "last_insert_rowid()".
            resultList = dbManager.getAllData(" SELECT " + operator + " ").getData();
            finalRsp.put("success", "1");
            finalRsp.put("message", "Records inserted successfully.");
            if (!TextUtils.isEmpty(resultFieldParam)) {
                if (resultList != null && !resultList.isEmpty()) {
                    LinkedHashMap<String, Object> rowData = (LinkedHashMap<String, Object>) resultList.get(0);
                    if (rowData != null && rowData.containsKey(operator)) {
                        finalRsp.put(resultFieldParam, String.valueOf(rowData.get(operator)));
                    }
                } else {
                    // No result row gives the key an empty value.
                    finalRsp.put(resultFieldParam, "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalRsp;
    }

    /**
     * <pre>
     *  Method will add paging clause.
     * </pre>
     *
     * @param query        Array object which holds three string:
     *                     1: {@code String}:Select clause
     *                     2: {@code String}:Fields string
     *                     3: {@code String}:From string.
     * @param requestMap   Map object.
     * @param queryJSONObject JSON object which has data to build paging clause.
     * @return String paging clause with select query.
     */
    public final String buildPagingClause(String[] query, Map<String, Object> requestMap, JSONObject queryJSONObject) {
        // Runs a count over the same FROM part, sets paging fields in pageInfo and returns " LIMIT
        // offset , count" in SQLite's offset-first form; any failure returns "" and the select
        // runs without paging.
        try {
            String pageQuery = query[0] + " COUNT(*) AS RECORD_COUNT " + query[2];
            ArrayList<Object> result = dbManager.getAllData(pageQuery).getData();
            if (result != null && !result.isEmpty()) {

                // Falls back to the number of returned rows when there is no RECORD_COUNT value.
                int recordCount = result.size();
                LinkedHashMap<String, Object> objTempFinalRes = (LinkedHashMap<String, Object>) result.get(0);
                if (objTempFinalRes.containsKey("RECORD_COUNT") && !TextUtils.isEmpty(String.valueOf(objTempFinalRes.get("RECORD_COUNT")))) {
                    recordCount = Integer.parseInt(String.valueOf(objTempFinalRes.get("RECORD_COUNT")));
                    // The count is stored as the text from the row; pageInfo must not be null, and
                    // a null map throws here and ends in the "" result.
                    pageInfo.put("count", String.valueOf(objTempFinalRes.get("RECORD_COUNT")));
                }
                // rec_limit is the page size; "0" makes getTotalPages divide by zero, which is
                // caught and also gives "".
                int endCount = Integer.parseInt(queryJSONObject.getString("rec_limit"));
                int page_index = 1;
                // A missing page_index means page 1, and a negative one is treated as 0.
                if (requestMap.containsKey("page_index") && !TextUtils.isEmpty(String.valueOf(requestMap.get("page_index")))) {
                    if (Integer.parseInt(String.valueOf(requestMap.get("page_index"))) < 0) {
                        page_index = 0;
                    } else {
                        page_index = Integer.parseInt(String.valueOf(requestMap.get("page_index")));
                    }
                }
                int totalPages = getTotalPages(recordCount, endCount);
                int start = (page_index - 1) * endCount;
                // Pages 0 and 1 both mean the first page, starting at offset 0.
                if (page_index == 0 || page_index == 1) {
                    page_index = 1;
                    start = 0;
                }
                // Example: 45 records, rec_limit 10, page_index 3 give 5 pages, offset 20,
                // curr_page 3, prev_page 2, next_page 1 and " LIMIT 20 , 10"; next_page is a 1/0
                // flag, not a page number.
                if (start < recordCount) {
                    pageInfo.put("curr_page", page_index);
                    pageInfo.put("prev_page", (page_index < 1) ? 0 : (page_index - 1));
                    pageInfo.put("next_page", (page_index < totalPages) ? 1 : 0);
                    return " LIMIT " + start + " , " + endCount;
                }
                // A page past the end leaves pageInfo unchanged but still returns its LIMIT, which
                // selects no rows.
                return " LIMIT " + start + " , " + endCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * <pre>
     *  Method to resolve condition value based on type.
     * </pre>
     *
     * @param queryJSONObject Query JSON object to get operator type and value.
     * @param requestMap      Map object which required for value which need to resolve.
     * @param isOperandOne    Boolean for getting operand one.
     * @return {@code String} resolved value for variable.
     */
    public final String resolveOperand(JSONObject queryJSONObject, Map<String, Object> requestMap, boolean isOperandOne) {
        // operand_1/operand_2 name the operand type and value_1/value_2 hold its data; a missing
        // or unknown type name leaves the result "".
        String result = "";

        if (queryJSONObject != null) {
            try {
                OperandType operandType = null;
                String valueKey;
                if (isOperandOne) {
                    if (queryJSONObject.has("operand_1") && queryJSONObject.has("operand_1") && !TextUtils.isEmpty(queryJSONObject.getString("operand_1"))) {
                        operandType = OperandType.valueOf(queryJSONObject.getString("operand_1").toUpperCase(locale));
                    }
                    valueKey = "value_1";
                } else {
                    if (queryJSONObject.has("operand_2") && queryJSONObject.has("operand_2") && !TextUtils.isEmpty(queryJSONObject.getString("operand_2"))) {
                        operandType = OperandType.valueOf(queryJSONObject.getString("operand_2").toUpperCase(locale));
                    }
                    valueKey = "value_2";
                }

                if (operandType == null)
                    return result;

                switch (operandType) {
                    case FLOW:
                        // For FLOW the value names a request-map key; when that key is absent the
                        // key name itself is returned.
                        result = queryJSONObject.getString(valueKey);
                        if (requestMap.containsKey(result)) {
                            // The flow data must be a list of rows; any other type throws, and the
                            // catch leaves the key name as the result.
                            ArrayList<Object> flowData = (ArrayList<Object>) requestMap.get(result);
                            if (flowData != null && !flowData.isEmpty()) {
                                if (flowData.size() < 2) {
                                    LinkedHashMap resultMap = (LinkedHashMap) flowData.get(0);
                                    if (resultMap != null && resultMap.containsKey("success")) {
                                        // A one-row flow counts as "0" only when that row's
                                        // success flag is "0"; otherwise any data counts as "1".
                                        result = "0".equalsIgnoreCase(String.valueOf(resultMap.get("success"))) ? "0" : "1"; // check success flag
                                    } else {
                                        result = "1"; // check if flow has data.
                                    }
                                } else {
                                    result = "1"; // check if flow has data.
                                }
                            } else {
                                // A null or empty list counts as "0".
                                result = "0";
                            }
                        }
                        break;
                    case VARIABLE:
                        String variableData = queryJSONObject.optString(valueKey);
                        if (requestMap.containsKey(variableData)) {
                            Object value1Val = requestMap.get(variableData);
                            if (value1Val instanceof FileDataPost) {
                                // File request values resolve to their path; other values go
                                // through String.valueOf, and a missing key gives "".
                                result = ((FileDataPost) value1Val).filePath;
                            } else {
                                result = String.valueOf(requestMap.get(variableData));
                            }
                        }
                        break;
                    case DEVICEINFO:
                        try {
                            // The value must be a ConfigTags.Device constant name; an unknown name
                            // is caught and leaves the result "".
                            ConfigTags.Device deviceInfoKey = ConfigTags.Device.valueOf(queryJSONObject.optString(valueKey));
                            if (contextRef.get() != null) {
                                result = DeviceInfo.getDeviceInfo(contextRef.get(), deviceInfoKey);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // STATIC and any other type use the value as a literal.
                        result = queryJSONObject.optString(valueKey);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the request value as text, or null when the key is absent or any step throws; a null
     * value gives the text "null".
     */
    public final String resolveRequestValue(Map<String, Object> requestMap, String key) {
        try {
            if (requestMap.containsKey(key)) {
                Object objData = requestMap.get(key);
                if (objData instanceof FileDetail) {
                    // FileDetail values are copied into cacheDirPath on each call and the copy's
                    // path is returned, so each placeholder use makes its own copy.
                    File file = ((FileDetail) objData).getFile();
                    String fileExt = FileUtility.getFileExtension(file.getAbsolutePath());
                    // The extension from FileUtility.getFileExtension is removed from the name and
                    // put back after a millisecond timestamp, so repeated copies get different
                    // names.
                    String targetFileName = "cit_local_img_" + file.getName().replace(fileExt, "") + "_" + System.currentTimeMillis() + fileExt;
                    File targetDir = new File(cacheDirPath, targetFileName);
                    FileUtils.copyDirOneToAnotherLocation(file, targetDir);
                    return targetDir.getAbsolutePath();
                } else {
                    return String.valueOf(requestMap.get(key));
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * <pre>
     * Method to build select query array
     * </pre>
     *
     * @param requestData   Map which hold user requested key-value
     * @param queryJSONObject       Query JSON Object
     * @param queryTable    Query Table Object
     * @param queryFieldObj Query Fields Object
     * @return String[] query array
     */
    public final String[] buildSelectParts(Map<String, Object> requestData, JSONObject queryJSONObject, JSONObject queryTable, JSONObject queryFieldObj) {
        // Returns ["SELECT ", field list, FROM-and-following text], which executeQueryBySettings
        // joins and buildPagingClause reuses with COUNT(*) in place of the field list.
        String[] query = new String[3];
        StringBuilder sbFrom = new StringBuilder();
        StringBuilder sbSelectFields = new StringBuilder();
        String selectQuery = "SELECT ";
        query[0] = selectQuery;
        String fields = "";
        try {
            String[] result = buildCustomQuery(queryJSONObject, requestData);
            // A custom query returns its own array, with the SQL in slot 0.
            if (result != null)
                return result;

            JSONArray selectField = queryFieldObj.optJSONArray("select_field");
            if (selectField != null && selectField.length() > 0) {
                String displayQueryName;
                JSONObject inputObject;
                int inputLen = selectField.length();
                for (int i = 0; i < inputLen; i++) {
                    inputObject = selectField.optJSONObject(i);

                    displayQueryName = !TextUtils.isEmpty(inputObject.optString("field_code")) ? inputObject.optString("field_code") : inputObject.optString("display_in_query");

                    // Each field becomes " expression AS alias , ", where the alias is field_code,
                    // falling back to display_in_query.
                    sbSelectFields.append(" ").append(inputObject.optString("display_in_query")).append(" AS ").append(displayQueryName).append(" , ");
                }

                // Cuts the final ", ": two fields give " a.id AS id ,  a.name AS name ".
                sbSelectFields = new StringBuilder(sbSelectFields.substring(0, sbSelectFields.length() - 2));

            } else {
                // No select_field array means all columns.
                fields = " * ";
            }

            if (TextUtils.isEmpty(fields)) {
                fields = sbSelectFields.toString();
            }

            // Placeholders may appear in select expressions too and are filled here.
            fields = getQuery(fields, requestData);
            query[1] = fields;

            // Get Query String for from and where clause.
            String fromAndWhereQuery = buildFromClause(requestData, queryJSONObject, queryTable, queryFieldObj);
            sbFrom.append(fromAndWhereQuery);

            query[2] = sbFrom.toString();
        } catch (Exception e) {
            // On an exception, any slots not reached yet stay null.
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Process and replace all variables with value
     *
     * @param value     Data Operand name
     * @param requestMap Map which hold user requested key-value
     * @param fieldCode field code
     * @return processed data Operand name
     */
    public String processVariables(String value, Map<String, Object> requestMap, String fieldCode) {
        // Defaults to SQL mode, so quotes in request values are doubled.
        return processVariables(value, requestMap, fieldCode, true);
    }

    /**
     * @param isSql true when the result goes into SQL text, where quotes in request values are
     *              doubled; false for values that are bound as they are.
     */
    public String processVariables(String value, Map<String, Object> requestMap, String fieldCode, boolean isSql) {
        if (!TextUtils.isEmpty(value)) {
            // Text with "{%REQUEST" and a dot uses the braced form, for example "{%REQUEST.id%}";
            // anything else goes to getQuery1, which looks for the form without braces.
            if (value.contains("{%REQUEST") && value.contains(".")) {
                value = getQuery(value, requestMap, isSql);
            } else {
                value = getQuery1(value, requestMap, isSql);
            }
        } else {
            // Null or empty input always yields "", never null.
            value = "";
        }
        return value;
    }

    /**
     * Process conditions and returns validity of condition
     *
     * @param queryJSONObject Conditional JSON Object
     * @param requestMap      Map which holds user requested key-value
     * @return if condition is valid/
     */
    public boolean processingConditions(JSONObject queryJSONObject, Map<String, Object> requestMap) {
        // Resolves both operands, then evaluates them with the named operator; a missing or
        // unknown operator counts as true, and any exception counts as false.
        boolean isValidCondition;
        try {
            String op1 = resolveOperand(queryJSONObject, requestMap, true);
            String op2 = resolveOperand(queryJSONObject, requestMap, false);
            String operator = queryJSONObject.optString("operator").toUpperCase(locale);
            boolean isAvailableOperator = !TextUtils.isEmpty(operator) && ConditionOperator.isContains(operator.trim().toUpperCase(Locale.US));
            if (isAvailableOperator) {
                operator = operator.trim().toUpperCase(locale);
                ConditionOperator operatorCal = ConditionOperator.valueOf(operator);
                isValidCondition = isValidateCondition(operatorCal, op1, op2);
            } else {
                isValidCondition = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isValidCondition = false;
        }
        return isValidCondition;
    }

    /**
     * Puts the flag into the given map and returns that same map, or a new map when data is null.
     */
    public final LinkedHashMap setSuccessFlag(boolean isSuccess, LinkedHashMap data) {
        LinkedHashMap retVal = data;
        if (data == null) {
            retVal = new LinkedHashMap<>();
        }
        retVal.put("success", (isSuccess) ? "1" : "0");
        return retVal;
    }

    /**
     * Wraps a message as a one-row result with success "1"/"0" and count "1", the same shape
     * callers get from a select.
     */
    public final ArrayList<Object> buildMessageResult(boolean isSuccess, String msg) {
        LinkedHashMap finalRes = new LinkedHashMap<>();
        finalRes.put("message", msg);
        finalRes.put("success", (isSuccess) ? "1" : "0");
        finalRes.put("count", "1");
        ArrayList<Object> objFinalRes = new ArrayList<>();
        objFinalRes.add(finalRes);
        return objFinalRes;
    }

    /**
     * <pre>
     *  Method to build Update query.
     * </pre>
     *
     * @param requestMap      Map object required to get value and generate query.
     * @param queryJSONObject Query config
     * @param queryTable      Query Table JSON Object
     * @param queryFieldObj   Object which hold insert/update fields.
     * @return String Update sql query.
     */
    public final String buildUpdateQuery(Map<String, Object> requestMap, JSONObject queryJSONObject, JSONObject queryTable, JSONObject queryFieldObj) {

        //StringBuilder to hold update query string.
        StringBuilder queryBuilder = new StringBuilder();
        // Builds "UPDATE table SET col = value, ..." followed by a WHERE over field_name columns
        // and the extra condition.
        queryBuilder.append("UPDATE ");
        String query;
        try {
            queryBuilder.append(queryTable.getString("table_name"));
            queryBuilder.append(" SET ");

            JSONArray insertFieldJsonArr;

            JSONObject updateFieldJSONObj;
            String fieldCode;
            String updateField;
            // Get update fields list.
            insertFieldJsonArr = queryFieldObj.getJSONArray("update_field");
            if (insertFieldJsonArr != null && insertFieldJsonArr.length() > 0) {
                int len = insertFieldJsonArr.length();
                for (int i = 0; i < len; i++) {
                    queryBuilder.append(" ");
                    updateFieldJSONObj = insertFieldJsonArr.getJSONObject(i);
                    // Get value for field code to process.
                    fieldCode = !TextUtils.isEmpty(updateFieldJSONObj.getString("field_code")) ? updateFieldJSONObj.getString("field_code") : updateFieldJSONObj.getString("display_in_query");

                    query = updateFieldJSONObj.optString("value");
                    // Placeholders in the value are filled with quote doubling.
                    query = processVariables(query, requestMap, fieldCode);

                    // Same quoting rule as buildConditions: plain values get quotes, and date
                    // functions or already quoted values are left as they are.
                    boolean isDefFun = !isDefaultFunctions(updateFieldJSONObj.optString("value"), query);
                    // Process values with boolean.
                    if (CommonUtils.getBooleanValue(updateFieldJSONObj.optString("sql_entry", ""))) {
                        isDefFun = false;
                    }
                    updateField = updateFieldJSONObj.getString("field_name");
                    queryBuilder.append(updateField).append(" = ");

                    // A value that mentions its own field code together with +, -, / or ^ is
                    // written raw as an expression; with field code qty, "qty + {%REQUEST.n%}" and
                    // n=2 give "qty = qty + 2".
                    if (query.contains(fieldCode) && (query.contains("+") || query.contains("-") || query.contains("/") || query.contains("^"))) {
                        queryBuilder.append(query);
                    } else if (isDefFun) {
                        queryBuilder.append(getQueryValue(query));
                    } else {
                        queryBuilder.append(query);
                    }
                    // A comma follows every field except the last.
                    queryBuilder.append((i >= (len - 1)) ? "" : ",");
                }
            } else {
                // An empty update_field array gives no statement at all.
                return "";
            }

            // Cuts a trailing comma if one is left.
            if (!CITActivity.isEmpty(queryBuilder) && queryBuilder.toString().trim().endsWith(",")) {
                queryBuilder = new StringBuilder(queryBuilder.substring(0, queryBuilder.toString().length() - 1));
            }

            JSONArray whereFieldJSONArray = queryFieldObj.optJSONArray("where_field");
            // true makes the conditions use field_name.
            String whereQuery = buildWhereClause(whereFieldJSONArray, requestMap, true, queryJSONObject.optString("where_operator"));
            if (!TextUtils.isEmpty(whereQuery)) {
                queryBuilder.append(" ");
                queryBuilder.append(whereQuery);
            }

            // Check extra condition.
            if (queryJSONObject.has("extra_condition") && !queryJSONObject.isNull("extra_condition") && !TextUtils.isEmpty(queryJSONObject.getString("extra_condition"))) {
                String extraCondition = getQuery(queryJSONObject.getString("extra_condition"), requestMap);
                // The extra condition opens the WHERE clause or is joined with AND.
                queryBuilder.append(TextUtils.isEmpty(whereQuery) ? " WHERE " : " AND ").append(extraCondition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return queryBuilder.toString();
    }

    /**
     * Method to evaluate Condition flows. by cond_operator.
     *
     * @param conditionArr Condition JSOn array.
     * @param requestMap   Data.
     * @return Condition result boolean.
     */
    public final boolean evaluateConditions(JSONArray conditionArr, Map<String, Object> requestMap, String condOperator) {
        // Evaluates the conditions in order; "all" stops at the first false and "any" or "Any One"
        // stop at the first true, and any other operator evaluates every entry and returns the
        // last result.
        boolean isEvaluate = true;
        // A null or empty array gives true.
        if (conditionArr != null) {
            try {
                int len = conditionArr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject conditionObj = conditionArr.getJSONObject(i);
                    isEvaluate = processingConditions(conditionObj, requestMap);
                    // Example: "all" over [true, false, true] stops at the second entry and
                    // returns false.
                    if ("all".equalsIgnoreCase(condOperator) && !isEvaluate) {
                        break;
                    } else if ("any".equalsIgnoreCase(condOperator) && isEvaluate) {
                        break;
                    } else if ("Any One".equalsIgnoreCase(condOperator)) {
                        if (isEvaluate) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // On a JSON error, the result of the last evaluated entry is returned.
                e.printStackTrace();
            }

        }
        return isEvaluate;
    }

    /**
     * <pre>
     * * Method to get total pages
     * </pre>
     *
     * @param recordCount {@code Int} Total record count.
     * @param endCount    {@code Int} No of Records on each pages.
     * @return {@code Int} Total pages.
     */
    public int getTotalPages(int recordCount, int endCount) {
        // Ceiling division with a minimum of one page: 45 records at 10 per page give 4, then 40 <
        // 45 raises it to 5; 0 records give 1; endCount 0 throws ArithmeticException.
        int returnValue = recordCount / endCount;
        returnValue = (endCount * returnValue < recordCount) ? (returnValue + 1) : returnValue;
        if (returnValue == 0) {
            returnValue = 1;
        }
        return returnValue;
    }

    /**
     * STATIC has no branch of its own in resolveOperand and falls to the default, which uses the
     * value as a literal.
     */
    public enum OperandType {
        FLOW, VARIABLE, STATIC, DEVICEINFO
    }

    /**
     * Matched against the upper-cased query_type.
     */
    public enum QueryType {
        SELECT, UPDATE, DELETE, INSERT
    }

    /**
     * Short codes and long names are pairs that buildCondition and isValidateCondition handle the
     * same way; valueOf is case-sensitive, so callers upper-case names with Locale.US first.
     */
    public enum ConditionOperator {
        EQ,
        GT,
        GE,
        LT,
        LE,
        NE,
        LI,
        LIS,
        LIE,
        LIB,
        NL,
        NLS,
        NLE,
        NLB,
        IN,
        NI,
        NU,
        NN,
        EM,
        NEM,
        CN,
        EQUAL,
        GREATER_THAN,
        GREATER_THAN_EQUAL,
        LESS_THEN,
        LESS_THEN_EQUAL,
        NOT_EQUAL,
        LIKE,
        LIKE_START,
        LIKE_END,
        LIKE_BOTH,
        NOT_LIKE,
        NOT_LIKE_START,
        NOT_LIKE_END,
        NOT_LIKE_BOTH,
        NOT_IN,
        IS_NULL,
        IS_NOT_NULL,
        IS_EMPTY_,
        IS_NOT_EMPTY,
        BW,
        BEGINS_WITH,
        DOES_NOT_BEGINS_WITH,
        EW,
        ENDS_WITH,
        DOES_NOT_ENDS_WITH,
        CONTAINS_,
        DOES_NOT_CONTAINS_,
        NC;

        /**
         * Check string constant is there in enum list or not.
         *
         * @param inputValue name of constant.
         * @return boolean value if the string constant was there or not
         */
        public static boolean isContains(String inputValue) {
            // Exact, case-sensitive name match over all constants, letting callers test a name
            // before valueOf, which would throw; null input gives false.
            for (ConditionOperator conditionOperator : ConditionOperator.values()) {
                if (conditionOperator.name().equals(inputValue)) {
                    return true;
                }
            }
            return false;
        }

    }
}
