/*
 * Rewrites a list query so it sorts by a sort group. The trailing semicolon is dropped and any
 * top-level LIMIT is set aside, then the last top-level ORDER BY and everything after it is cut.
 * The group's order clause goes on the end, and the LIMIT is put back after it. Top level means
 * outside parentheses and single quotes, which is worked out by counting from the start of the
 * query.
 */
package com.syrivel.infrastructure.android.view.data.group;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts the order of a sort group into a query, in place of the query's own ORDER BY clause. A
 * LIMIT clause after it is kept.
 */
public final class GroupInjector {

    private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LIMIT = Pattern.compile("\\blimit\\b", Pattern.CASE_INSENSITIVE);

    private GroupInjector() {
    }

    public static String injectIntoSQLQuery(String query, SortGroup group) {
        // A group with no fields leaves the query exactly as given, semicolon included.
        if (group.getFieldsSort().length == 0) {
            return query;
        }
        String body = query.trim();
        if (body.endsWith(";")) {
            body = body.substring(0, body.length() - 1);
        }
        String limit = "";
        int limitStart = lastTopLevel(LIMIT, body);
        if (limitStart != -1) {
            limit = " " + body.substring(limitStart);
            body = body.substring(0, limitStart);
        }
        int orderStart = lastTopLevel(ORDER_BY, body);
        if (orderStart != -1) {
            body = body.substring(0, orderStart);
        }
        // For example, "SELECT * FROM t WHERE x IN (SELECT y FROM u ORDER BY y) ORDER BY id LIMIT
        // 10;" with an alpha group on name ascending becomes "SELECT * FROM t WHERE x IN (SELECT y
        // FROM u ORDER BY y) ORDER BY name COLLATE NOCASE ASC LIMIT 10".
        return body.trim() + " ORDER BY " + orderClause(group) + limit;
    }

    private static String orderClause(SortGroup group) {
        StringBuilder clause = new StringBuilder();
        for (SortGroup.FieldSort field : group.getFieldsSort()) {
            if (clause.length() > 0) {
                clause.append(", ");
            }
            clause.append(field.getFieldName());
            if (group.getSortType() == SortGroup.SortType.ALPHA) {
                clause.append(" COLLATE NOCASE");
            }
            clause.append(field.isAscending() ? " ASC" : " DESC");
        }
        return clause.toString();
    }

    /**
     * @return the start of the last match outside parentheses and quotes, or -1
     */
    private static int lastTopLevel(Pattern pattern, String query) {
        int found = -1;
        Matcher matcher = pattern.matcher(query);
        while (matcher.find()) {
            if (isTopLevel(query, matcher.start())) {
                found = matcher.start();
            }
        }
        return found;
    }

    private static boolean isTopLevel(String query, int end) {
        int depth = 0;
        boolean quoted = false;
        // Each quote flips the quoted state, and parentheses count only outside quotes; a doubled
        // quote inside a string flips the state twice and leaves it unchanged.
        for (int i = 0; i < end; i++) {
            char c = query.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            }
        }
        return depth == 0 && !quoted;
    }
}
