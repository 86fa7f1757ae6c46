/*
 * Works on SQL text without a full grammar: it removes comments, reads the schema and object name
 * out of a CREATE or DROP statement, splits a script into statements while keeping procedure,
 * function, trigger and package bodies whole, qualifies names in DDL with a schema, and recognises
 * transaction start and end statements. parse writes the raw names into two instance fields that
 * getSchemaName and getObjectName later unquote, so parse must run first. getAllSegment drives
 * getNextSegment, a character state machine that uses nextToken and wholeToken to spot keywords
 * and a stack to resume the state left when a quote or comment closes. Most scans walk a char
 * array and treat space, any control character and '(' as separators.
 */
package org.renranex.dbeaver.model.sql.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * Apart from parse, its two private checks and the two name getters, every method is static and
 * keeps no state between calls.
 */
public class SqlParser {

    public static int CREATESTATEMENT = 0;

    public static int DROPSTATEMENT = 1;

    public static int UNKNOWSTATEMENT = 2;

    /**
     * 对象类型：表
     */
    public static int TYPE_TABLE = 0;

    /**
     * 对象类型：视图
     */
    public static int TYPE_VIEW = 1;

    /**
     * 对象类型：存储过程
     */
    public static int TYPE_PROCEDURE = 2;

    /**
     * 对象类型：触发器
     */
    public static int TYPE_TRIGGER = 3;

    /**
     * 对象类型：函数
     */
    public static int TYPE_FUNCTION = 4;

    /**
     * 对象类型：包头
     */
    public static int TYPE_PACKAGEHEAD = 5;

    /**
     * 对象类型：包体
     */
    public static int TYPE_PACKAGEBODY = 6;

    /**
     * 对象类型：物化视图
     */
    public static int TYPE_MAT_VIEW = 8;

    /**
     * 对象类型：表
     */
    private static String STR_TABLE = "TABLE";

    /**
     * 对象类型：视图
     */
    private static String STR_VIEW = "VIEW";

    /**
     * 对象类型：视图 - 中间参数
     */
    private static String STR_FORCE_VIEW = "FORCE";

    /**
     * 对象类型：存储过程
     */
    private static String STR_PROCEDURE = "PROCEDURE";

    /**
     * 对象类型：触发器
     */
    private static String STR_TRIGGER = "TRIGGER";
    /**
     * Accepted by isObjectStr as a keyword after CREATE or DROP, alongside the other object words.
     */
    private static String STR_EVENT_TRIGGER = "EVENT";

    /**
     * 对象类型：函数
     */
    private static String STR_FUNCTION = "FUNCTION";

    /**
     * 对象类型：包头
     */
    private static String STR_PACKAGEHEAD = "PACKAGE";

    /**
     * 对象类型：包体
     */
    private static String STR_PACKAGEBODY = "PACKAGEBODY";

    /**
     * 包体关键字
     */
    private static String STR_BODY_PACKAGEBODY = "BODY";

    // 模式名
    private String schemaName = null;

    // 对象名
    private String objectName = null;

    /**
     * State codes for the getNextSegment and isComment scanners: COMMENT1 is inside a block
     * comment, COMMENT2 inside a line comment, LITERAL1 inside double quotes, LITERAL2 inside
     * single quotes, NULL plain text, FUNCTION after a routine keyword and INNERSQL inside a
     * routine body, where the delimiter does not end the statement.
     */
    public static byte TOKEN_COMMENT1 = 0;
    public static byte TOKEN_COMMENT2 = 1;
    public static byte TOKEN_LITERAL1 = 2;
    public static byte TOKEN_LITERAL2 = 3;
    public static byte TOKEN_SEPERATOR = 4;
    public static byte TOKEN_NULL = 5;
    public static byte TOKEN_FUNCTION = 10;
    public static byte TOKEN_INNERSQL = 11;

    /**
     * 功能描述：过滤掉SQL中行注释和段注释。
     *
     * @param sql,未经过滤的SQL
     * @return 经过滤的SQL。
     */
    public static String filtrateSQLComment(String sql) {
        // Copies each character that is not inside a comment, tracking four flags: whether a line
        // comment or a block comment is open and whether the scan is inside single or double
        // quotes, so comment markers inside quoted text are kept. For example a -- x followed by a
        // newline and b gives "a b": the two dashes open the line comment, x is dropped, and the
        // newline that closes it is dropped as well.
        StringBuffer returnString = new StringBuffer();

        // 行注释
        int contentState = 0;

        // 段注释
        int blockState = 0;

        // 单引号
        boolean contentInSingle = false;

        // 双引号
        boolean contentInDouble = false;

        int length = sql.length();

        for (int i = 0; i < length; i++) {
            char sqlchar = sql.charAt(i);
            switch (sqlchar) {
                // A quote inside a comment is dropped with the comment and does not toggle the
                // quote flags. A single quote toggles only outside double quotes, so an apostrophe
                // inside a double-quoted name does not open a literal.
                case '\'':
                    if (contentState == 1 || blockState == 1) {
                        continue;
                    }
                    if (!contentInDouble) {
                        contentInSingle = !contentInSingle;
                    }
                    returnString.append(sqlchar);
                    continue;
                case '"':
                    if (contentState == 1 || blockState == 1) {
                        continue;
                    }
                    // Likewise a double quote inside a single-quoted literal is plain text and
                    // leaves the double-quote flag alone.
                    if (!contentInSingle) {
                        contentInDouble = !contentInDouble;
                    }
                    returnString.append(sqlchar);
                    continue;
                case '-':
                    if (contentState == 1 || blockState == 1) {
                        continue;
                    }

                    // 判断下一个字符是否为注释
                    char sqlcharAfter = sql.charAt(i + 1);
                    // Two dashes start a line comment only outside quotes; both dashes are skipped
                    // through the i++ below, while a single dash, or a pair inside quotes, is
                    // copied.
                    if (sqlcharAfter == '-' && contentState == 0 && !contentInSingle && !contentInDouble) {
                        // 下一个字符是注释
                        contentState = 1;
                        i++;
                        continue;
                    }

                    returnString.append(sqlchar);

                    continue;
                case '/':
                    if (contentState == 1 || blockState == 1) {
                        continue;
                    }

                    // 判断下一个字符是否是块注释
                    sqlcharAfter = i + 1 < length ? sql.charAt(i + 1) : ' ';
                    if (sqlcharAfter == '*') {
                        // 当前处于单引号或双引号中，/*为正常字符串内容
                        if (contentInSingle || contentInDouble) {
                            returnString.append(sqlchar);
                            continue;
                        }
                        blockState = 1;
                        i++;
                        contentState = 0;
                        continue;
                    }
                    returnString.append(sqlchar);
                    continue;
                case '\n':
                    // 行注释结束
                    if (contentState == 1) {
                        // The newline that ends a line comment is not copied, so the text on
                        // either side of the comment joins without a line break.
                        contentState = 0;
                        continue;
                    }

                    // 块注释
                    if (blockState == 1) {
                        continue;
                    }

                    // A newline in plain text, including one inside quotes, is copied and also
                    // clears the line-comment flag.
                    contentState = 0;
                    returnString.append('\n');
                    continue;
                // A star inside a line comment is dropped; inside a block comment it is dropped
                // too and, when the next character is '/', the comment closes and that slash is
                // skipped; anywhere else the star is copied.
                case '*':
                    if (contentState != 1) {
                        if (blockState == 1) {
                            // 判断是否为块注释结束
                            sqlcharAfter = sql.charAt(i + 1);
                            if (sqlcharAfter == '/') {
                                blockState = 0;
                                i++;
                            }
                        } else {
                            returnString.append(sqlchar);
                        }
                    }
                    continue;
                // Every other character, carriage returns included, is copied unless a comment is
                // open.
                default:
                    if (contentState == 1 || blockState == 1) {
                        continue;
                    }
                    returnString.append(sqlchar);
                    continue;
            }
        }

        return new String(returnString);
    }

    /**
     * 功能描述：解析CREATE/DROP语句，提取模式名和对象名。
     *
     * @param sql sql语句
     * @throws Exception 解析失败时
     */
    public void parse(String sql) throws Exception {
        /* 过滤注释 */
        sql = filtrateSQLComment(sql);

        char[] strArray;

        int i = 0;
        int p = 0;

        String str;
        // Comments are removed first, so the words are read from text without comment markers;
        // every index below points into this trimmed array.
        strArray = sql.trim().toCharArray();

        /* 提取开头create/drop */
        while (i < strArray.length && !isSkipChar(strArray[i])) {
            i++;
        }
        // The first word runs up to the first whitespace, control character or '('; isValidSql
        // then throws unless it is CREATE or DROP in any letter case.
        str = new String(strArray).substring(0, i);
        /* 验证报错 */
        isValidSql(str);

        /* 提取对象 */
        /* 去除空格和括号 */
        while (isSkipChar(strArray[i])) {
            i++;
        }
        /* 处理create or replace 语句 */
        if (strArray[i] == 'o' || strArray[i] == 'O') {
            // An 'o' right after CREATE is taken as OR REPLACE: the scan stops at the first 'c',
            // which in "or replace" is the c of replace, and the i += 2 below steps over "ce". For
            // "create or replace view v" this leaves i on the space before view.
            while ((strArray[i] != 'c' && strArray[i] != 'C')) {
                i++;
            }
            /* 跳过or replace */
            i += 2;
            /* 去除空格和括号 */
            while (isSkipChar(strArray[i])) {
                i++;
            }
        }
        p = i;
        while (i < strArray.length && !isSkipChar(strArray[i])) {
            i++;
        }
        str = new String(strArray).substring(p, i);

        // For PACKAGE the word after it, past comments and separators, is checked for BODY
        // followed by a separator; then the keyword becomes PACKAGEBODY and i moves to the name
        // after BODY, so "create package body pk is" leaves i on the p of pk. Positions from
        // sql.trim() line up with strArray because both come from the same filtered, trimmed text.
        if (STR_PACKAGEHEAD.equals(str.toUpperCase())) {
            int j = i + 1;
            j = getPosByFilterCommentsAndSkipChar(sql.trim(), j);
            if (((j + 4) < sql.trim().length() && (STR_BODY_PACKAGEBODY.equals(
                sql.trim().substring(j, j + 4).toUpperCase()) && isSkipChar(strArray[j + 4])))) {
                j += 4;
                while (isSkipChar(strArray[j])) {
                    j++;
                }
                i = j;
                str = STR_PACKAGEHEAD + STR_BODY_PACKAGEBODY;
            }
        }

        // isObjectStr throws for any keyword outside its list, so statements such as CREATE INDEX
        // or CREATE UNIQUE INDEX stop here with an exception.
        isObjectStr(str);

        while (isSkipChar(strArray[i])) {
            i++;
        }
        p = i;

        /* 遇到双引号时，调用此方法 */
        if (strArray[i] == '"') {
            // A quoted name is read to its closing quote, with doubled quotes counted as part of
            // it, and keeps its quotes; the getters remove them later. If a dot follows, the
            // quoted part becomes the schema and the next name, quoted or not, the object.
            i = getIdentifierEndPos(strArray, i, '\"');
            str = new String(strArray).substring(p, i);
            while (i < strArray.length && isSkipChar(strArray[i])) {
                i++;
            }
            // The i++ inside the test moves past the character checked whether or not it is a dot;
            // only the schema branch goes on to use i.
            if (i < strArray.length && isDotChar(strArray[i++])) {

                /* 赋值给全局变量schemaName */
                schemaName = str;

                /* 继续解析objectname名称 */
                while (isSkipChar(strArray[i])) {
                    i++;
                }
                p = i;

                if (strArray[i] == '\"') {
                    i = getIdentifierEndPos(strArray, i, '\"');
                    objectName = new String(strArray).substring(p, i);
                } else {
                    while (i < strArray.length && !isSkipChar(strArray[i])) {
                        i++;
                    }
                    objectName = new String(strArray).substring(p, i);
                }
            } else {
                /* 赋值给全局变量schemaName */
                schemaName = null;
                objectName = str;
            }
        } else {
            // An unquoted name stops at a separator or a dot, so for s.t the string is s and i
            // rests on the dot.
            while ((i < strArray.length) && (!isSkipChar(strArray[i])) && !isDotChar(strArray[i])) {
                i++;
            }
            // A name that reaches the end of the text, as in "drop table t", is the object name.
            str = new String(strArray).substring(p, i);

            if (i < strArray.length && strArray[i] == '.') {
                /* 赋值给全局变量schemaName */
                schemaName = str;

                /* 继续解析objectname名称 */
                i++;
                // valid throws when the dot is the last character, as in "drop table s.", where no
                // object name follows.
                valid(i, strArray);
                while (isSkipChar(strArray[i])) {
                    i++;
                }
                p = i;

                // getNameEndPos reads a quoted object name to its closing quote and ends an
                // unquoted one at a separator, a comment marker or another dot.
                i = getNameEndPos(strArray, i);
                objectName = new String(strArray).substring(p, i);
            } else {
                // Separators may sit between the schema and the dot, so "create view s .v" still
                // gives schema s and object v; when no dot follows, the whole first name is the
                // object.
                while (i < strArray.length && isSkipChar(strArray[i])) {
                    i++;
                }
                if (i < strArray.length && strArray[i] == '.') {
                    /* 赋值给全局变量schemaName */
                    schemaName = str;
                    /* 继续解析objectname名称 */
                    i++;
                    while (isSkipChar(strArray[i])) {
                        i++;
                    }
                    p = i;

                    i = getNameEndPos(strArray, i);
                    objectName = new String(strArray).substring(p, i);
                } else {
                    /* 赋值给全局变量schemaName */
                    schemaName = null;
                    // The schema was reset just above because the fields keep whatever an earlier
                    // parse on this instance stored.
                    objectName = str;
                }
            }
        }
    }

    /**
     * Returns true for the accepted object keywords in any letter case, FORCE and EVENT included,
     * and throws for anything else, so callers never receive false.
     */
    public static boolean isObjectStr(String str) throws Exception {
        if (str.equalsIgnoreCase(STR_PROCEDURE)) {
            return true;
        }
        if (str.equalsIgnoreCase(STR_VIEW)) {
            return true;
        }
        if (str.equalsIgnoreCase(STR_FORCE_VIEW)) {
            return true;
        }
        if (str.equalsIgnoreCase(STR_TABLE)) {
            return true;
        }
        if (str.equalsIgnoreCase(STR_TRIGGER)) {
            return true;
        }
        if (str.equalsIgnoreCase(STR_EVENT_TRIGGER)) {
            return true;
        }
        if (str.equalsIgnoreCase(STR_FUNCTION)) {
            return true;
        }
        if (str.equalsIgnoreCase(STR_PACKAGEHEAD)) {
            return true;
        }
        if (str.equalsIgnoreCase(STR_PACKAGEBODY)) {
            return true;
        }
        throw new Exception("parse error");
    }

    /**
     * Space, every control character below it and '(' count as separators, so a name written as
     * t(a int) ends before the parenthesis.
     */
    public static boolean isSkipChar(char ch) {
        if (ch <= ' ' || ch == '(') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like isSkipChar but with the given one-character delimiter in place of '('; nextToken and
     * wholeToken use it to end a word at a delimiter such as ';'.
     */
    public static boolean isEndChar(char ch, char sep) {
        if (ch <= ' ' || ch == sep) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDotChar(char ch) {
        if (ch == '.') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null until parse has stored a schema. For a quoted name it first removes control
     * characters and writes that result back into the field, then drops the outer quotes and
     * halves doubled quotes; an unquoted name comes back as written. Example: the raw value
     * "a""b", quotes included, gives a"b.
     */
    public String getSchemaName() {
        if (schemaName == null) {
            return null;
        }
        if (schemaName.startsWith("\"")) {
            this.schemaName = trimUnprintableChars(schemaName);
        }
        return DeEscapeIdentifier(schemaName);
    }

    /**
     * Only a value that both starts and ends with a double quote is unwrapped; null and empty
     * values are returned unchanged.
     */
    public static String DeEscapeIdentifier(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        if (value.startsWith("\"") && value.endsWith("\"")) {
            value = DeEscapeString(value, "\"", false);
        }
        return value;
    }

    /**
     * sub_str is used as a regular expression by replaceAll, and the result is the number of
     * characters removed, which equals the number of matches only for a one-character pattern such
     * as the double quote passed here. Example: a""b with a double quote gives 2.
     */
    public static int countMatches(String str, String sub_str) {
        String afer_split = str.replaceAll(sub_str, "");
        return str.length() - afer_split.length();
    }

    /**
     * Strips one symbol from each end, then turns each doubled symbol into one; if the counts show
     * an unpaired symbol inside, the original value is kept. Example: "a""b" has the inner text
     * a""b with 2 quotes, which becomes a"b with 1, and 2 × 1 = 2, so a"b is returned; "a"b"
     * counts 1 before and 1 after, so it is returned as given.
     */
    public static String DeEscapeString(String value, String doule_symbols, boolean upper) {
        if (value == null || doule_symbols == null) {
            return value;
        }
        String result = value;
        String doule_doule = "";
        int len = value.length();
        // The length test needs at least one character between the two symbols, so a value made of
        // just two quotes stays as it is.
        if (len > 2 * doule_symbols.length() && value.startsWith(doule_symbols) && value.endsWith(doule_symbols)) {
            result = value.substring(doule_symbols.length(), len - doule_symbols.length());
            doule_doule = doule_symbols + doule_symbols;
            int pre_chars_matches = countMatches(result, doule_symbols);
            result = result.replace(doule_doule, doule_symbols);
            int afert_chars_matches = countMatches(result, doule_symbols);
            if (2 * afert_chars_matches != pre_chars_matches) {
                result = value;
            }
        } else {
            result = value;
        }

        // When nothing was unwrapped and upper is true, the value is upper-cased;
        // DeEscapeIdentifier passes false, so its result keeps its case.
        if (upper && result.equals(value)) {
            result = result.toUpperCase();
        }
        return result;
    }

    /**
     * Mirrors getSchemaName: null until parse has stored a name, control characters removed from a
     * quoted name and written back, then outer quotes removed and doubled quotes halved.
     */
    public String getObjectName() {
        if (objectName == null) {
            return null;
        }
        if (objectName.startsWith("\"")) {
            this.objectName = trimUnprintableChars(objectName);
        }
        return DeEscapeIdentifier(objectName);
    }

    /**
     * Copies every character at or above space and drops the rest, tabs and line breaks included,
     * so a quoted name holding a tab between a and b comes back with ab inside the quotes.
     */
    public static String trimUnprintableChars(String str) {
        int i = 0;
        int j = 0;
        char[] tempArray;
        char[] charArray;
        charArray = str.toCharArray();
        tempArray = new char[charArray.length];
        while (i < charArray.length) {
            if (charArray[i] < ' ') {
                i++;
                continue;
            }
            tempArray[j++] = charArray[i++];
        }

        str = new String(tempArray).substring(0, j);
        return str;
    }

    /**
     * Accepts only the exact words CREATE and DROP in any letter case and throws otherwise; parse
     * passes it just the first word.
     */
    private void isValidSql(String sql) throws Exception {
        if (sql.equalsIgnoreCase("create")) {
            return;
        }
        if (sql.equalsIgnoreCase("drop")) {
            return;
        }
        throw new Exception("invalid sql");
    }

    /**
     * 功能描述：判断SQL是否以CREATE OR REPLACE开头
     *
     * @param sql SQL语句
     */
    public static boolean isStartWithCreateOrReplace(String sql) {
        // Collects up to 15 upper-cased characters that are not whitespace, skipping comments met
        // on the way, and compares them with CREATEORREPLACE, which is 15 letters long; spacing
        // and letter case therefore do not matter, so "create  or" followed by a newline and
        // "replace view" matches. Slots left unfilled stay as char 0, so shorter text never
        // matches.
        if (sql == null || sql.trim().equals("")) {
            return false;
        }
        String upSQL = sql;
        /* 前15个字符，小写先转为大写字母 */
        char[] upChars = sql.toUpperCase().toCharArray();
        char[] upperChars = new char[15];
        for (int index = 0; index < upperChars.length; index++) {
            upperChars[index] = 0;
        }
        int upCharOffset = 0;
        int index = 0;
        while (index < upChars.length) {
            switch (upChars[index]) {
                // upSQL is the text from index on, so the startsWith test asks whether "--" begins
                // at index; the line comment is skipped up to and including its newline, or to the
                // end. A single '-' is passed over without being collected.
                case '-':
                    if (upSQL.startsWith("--")) {
                        index = sql.indexOf('\n', index);
                        if (index < 0) {
                            /* 注释直到结尾 */
                            index = sql.length() - 1;
                        }
                    }
                    index++;
                    break;
                case '/':
                    if (upSQL.startsWith("/*")) {
                        index = sql.indexOf("*/", index);
                        /* 注释直到结尾 */
                        index = index < 0 ? sql.length() : index + 2;
                    } else {
                        index++;
                    }
                    break;
                default:
                    if (Character.isWhitespace(upChars[index]) || upChars[index] == '\n') {
                        index++;
                    } else {
                        upperChars[upCharOffset] = upChars[index];
                        index++;
                        upCharOffset++;
                    }
                    break;
            }
            // upSQL has to follow index after every step, since both comment tests read it.
            upSQL = sql.substring(index);
            if (upCharOffset == 15) {
                /* 直接跳出 */
                break;
            }
        }
        return String.valueOf(upperChars).equals("CREATEORREPLACE");
    }

    /**
     * 从startPos开始查找一个被引号修饰的名字的结束引号，返回结束引号之后的位置。
     *
     * @param startPos 开始引号的位置
     * @param ch 引号字符
     * @return int, 结束引号之后的位置
     */
    private static int getIdentifierEndPos(char[] sql, int startPos, char ch) {
        int i = startPos;

        /* 跳过"号 */
        i++;
        // Example: for "a""b".x with the opening quote at 0, the pair at 2 and 3 is stepped over
        // as an escaped quote and the quote at 5 ends the name, so 6, the position of the dot, is
        // returned. A quote in the last position also ends the name.
        while (true) {
            /* 两个连续引号为转义，不是结束 */
            if (sql[i] == ch && i + 1 < sql.length && sql[i + 1] == ch) {
                i += 2;
                continue;
            }
            if (sql[i] == ch && (i + 1 == sql.length || sql[i + 1] != ch)) {
                i++;
                return i;
            }
            i++;
        }
    }

    private static int getNameEndPos(char[] strArray, int i) {
        if (strArray[i] == '\"') {
            // "xxx.xxx""xxx"
            i = getIdentifierEndPos(strArray, i, '"');
        } else {
            while ((i < strArray.length) && (!isSkipChar(strArray[i])) && !isComments(strArray, i)
                && (strArray[i] != '.')) {
                i++;
            }
        }
        return i;
    }

    /**
     * 说明：获取一段不定长的SQL语句中某对象的名称的可能性
     *
     * @param sql        不定长的SQL语句
     * @param schemaName 模式
     * @param objectName 对象名称
     * @return boolean 返回该对象的名称是否存在于SQL语句中
     */
    public static boolean isHavaObjectName(String sql, String schemaName, String objectName) {
        SqlParser p = new SqlParser();
        try {
            // The catch also takes runtime exceptions from the character scans, so any text parse
            // cannot handle gives false instead of an exception.
            p.parse(sql);
        } catch (Exception e) {
            // 解析失败的情况下，返回
            return false;
        }

        // With no schema in the statement only the object name is compared and the schemaName
        // argument is ignored; otherwise both must match. Both tests use equals on the unquoted
        // names from the getters, so they are case-sensitive.
        if (p.getSchemaName() == null) {
            return p.getObjectName().equals(objectName);
        } else {
            if (p.getSchemaName().equals(schemaName) && p.getObjectName().equals(objectName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 功能描述：将一段不定长的SQL语句根据分隔符分割为多个可执行的SQL语句
     *
     * @param sql       不定长的SQL语句
     * @param delimiter SQL语句的结束标志
     * @return 拆分后的SQL语句列表
     */
    public static ArrayList<String> getAllSegment(String sql, String delimiter) {
        ArrayList<String> sqlStatements = new ArrayList<String>();

        int offset = 0;

        // Passing false for script_ignore_native_delimiter means ';' also ends a statement when
        // another delimiter is given.
        String nextSQL = getNextSegment(sql, delimiter, offset, false);
        // getNextSegment returns null both at the end of the text and for a segment that holds
        // only comments, so either one ends the loop; empty segments are left out of the list.
        while (nextSQL != null) {
            if (nextSQL.length() != 0) {
                sqlStatements.add(nextSQL);
            }

            // 拆分SQL的偏移量+上一个SQL语句的长度+上一个SQL的分隔符的长度
            offset += nextSQL.length();
            offset += delimiter.length();
            // Further delimiters, platform line separators and single spaces after a statement are
            // skipped so the next segment starts at its text.
            boolean isSeparator = nextSegmentIsSeparator(sql, delimiter, offset);
            String line_separator = System.getProperty("line.separator");
            while (isSeparator || (offset + line_separator.length() < sql.length()
                && sql.substring(offset, offset + line_separator.length()).equalsIgnoreCase(line_separator))
                || (offset + 1 < sql.length() && (sql.substring(offset, offset + 1).equalsIgnoreCase(" ")))) {
                if (isSeparator) {

                    // 跳过分隔符
                    offset += delimiter.length();
                } else if (sql.substring(offset, offset + line_separator.length()).equalsIgnoreCase(line_separator)) {

                    // 跳过换行符
                    offset += line_separator.length();
                } else {

                    // 跳过空格
                    offset += 1;
                }

                isSeparator = nextSegmentIsSeparator(sql, delimiter, offset);
            }

            // A last segment with no delimiter after it still adds delimiter.length(), which can
            // push offset past the end; clamping to the length makes the next getNextSegment call
            // return null and ends the loop.
            if (offset > sql.length()) {
                offset = sql.length();
            }

            nextSQL = getNextSegment(sql, delimiter, offset, false);
        }

        return sqlStatements;
    }

    /**
     * 函数功能: 判断下一段sql语句是否为分割符
     *
     * @param sql       完整的sql语句
     * @param delimiter 完整的sql语句的分割符
     * @param offset    偏移量
     * @return true 如果下一段是分割符
     */
    public static boolean nextSegmentIsSeparator(String sql, String delimiter, int offset) {
        // For ';' it checks that the text at offset starts with ';' and that more text follows.
        // For any other delimiter it takes the whole line around offset and checks that the
        // trimmed line equals the delimiter in any case. Example: with delimiter / and the text x,
        // newline, " / ", newline, y, an offset on the middle line gives true.
        String subString = null;
        boolean blnIsSeparator = false;
        if (delimiter.equals(";")) {
            blnIsSeparator = offset + delimiter.length() < sql.length()
                && sql.substring(offset, offset + delimiter.length()).equalsIgnoreCase(delimiter);
        } else {
            int pre_index = sql.lastIndexOf('\n', offset);
            int next_index = sql.indexOf('\n', offset);
            if (next_index < 0) {
                subString = sql.substring(pre_index + 1);
            } else {
                subString = sql.substring(pre_index + 1, next_index + 1);
            }
            blnIsSeparator = offset + delimiter.length() < sql.length()
                && subString.trim().equalsIgnoreCase(delimiter);
        }

        return blnIsSeparator;
    }

    /**
     * Case-insensitive suffix test; null arguments or a str shorter than specificStr give false.
     */
    private static boolean isEndWithSpecificStr(String str, String specificStr) {
        if (str == null || specificStr == null) {
            return false;
        }

        if (str.length() < specificStr.length()) {
            return false;
        }

        String tmp = str.substring(str.length() - specificStr.length());
        if (tmp != null && tmp.equalsIgnoreCase(specificStr)) {
            return true;
        }

        return false;
    }

    /**
     * 功能描述：
     * 定位一段SQL语句结束和下一段SQL语句的开始
     *
     * @param sql，原始SQL语句
     * @param delimiter，SQL分隔
     * @param offset，游标
     * @return String, 一条有效的SQL语句。当SQL中存在BEGIN和END时将拼装成一个完整的建立过程、函数或触发器SQL语句，防止被截取。
     */
    public static String getNextSegment(String sql, String delimiter, int offset,
        boolean script_ignore_native_delimiter) {

        /* 防止万一 */
        if (sql == null || delimiter == null) {
            return null;
        }

        // An offset at the end of the given text finds nothing and returns null, also when a ";"
        // is appended below.
        if (offset < 0 || offset >= sql.length()) {
            return null;
        }

        // 增加分割符，防止取不到最后一条语句
        if (";".equals(delimiter)) {
            // The ';' is added only at the end, so every index up to the original length still
            // matches the caller's text, which getAllSegment relies on when it adds segment
            // lengths to its offset.
            if (!sql.trim().endsWith(delimiter)) {
                sql = sql + delimiter;
            }
        }

        char[] sqlChars = sql.toCharArray();
        int sqlCharLength = sqlChars.length;

        // tokenStack keeps the state to return to when a comment or quoted literal closes, so a
        // comment opened inside a routine body resumes in that body. All state is local, so each
        // call starts in plain text at offset.
        Stack<Integer> tokenStack = new Stack<Integer>();
        byte currentToken = TOKEN_NULL;
        // commentLevel counts open block comments, innerSqlLevel counts BEGIN against END,
        // functionLevel counts routine keywords, and isPackageHead marks a package spec, which
        // ends only at END followed by the delimiter.
        int commentLevel = 0;
        int innerSqlLevel = 0;
        int functionLevel = 0;
        boolean isPackageHead = false;
        for (int i = offset; i < sqlCharLength; i++) {
            char currentChar = sqlChars[i];
            // The cases fall through on purpose: a character that does not start the construct its
            // case looks for drops into the next case and finally into default, where the
            // delimiter test runs. That is why each case re-tests currentChar, and why only the
            // branches that end in continue keep a character away from the delimiter test.
            switch (currentChar) {

                /* 函数处理 */
                case 'T':
                case 't':
                case 'P':
                case 'p':
                case 'F':
                case 'f':
                    /* 下一个token未到结尾 */
                    if (((currentToken == TOKEN_NULL) || (currentToken == TOKEN_FUNCTION)
                        || (currentToken == TOKEN_INNERSQL)) && (i + 1 < sqlCharLength)) {
                        // wholeToken gives the complete word around i, so only a whole FUNCTION,
                        // TRIGGER, PROCEDURE or PACKAGE counts, not a longer word that contains
                        // these letters; nextToken gives the text from i to the end of the word,
                        // which is how far i jumps.
                        String nextToken = nextToken(sqlChars, i, delimiter);
                        String wholeToken = wholeToken(sqlChars, i, delimiter);
                        // "FUNCTION" "TRIGGER" "PROCEDURE" "PACKAGE" 处理
                        if ("FUNCTION".equalsIgnoreCase(wholeToken) || "TRIGGER".equalsIgnoreCase(wholeToken)
                            || "PROCEDURE".equalsIgnoreCase(wholeToken) || "PACKAGE".equalsIgnoreCase(wholeToken)) {
                            // i moves to the end of the keyword and the loop's i++ then steps over
                            // one more character, normally the separator after it.
                            i += nextToken.length();
                            // 区分包头和包体
                            if ("PACKAGE".equalsIgnoreCase(wholeToken)) {
                                // PACKAGE BODY is handled like a routine whose ';' are shielded by
                                // AS, IS and BEGIN, while a PACKAGE without BODY sets
                                // isPackageHead, which blocks every split until END and the
                                // delimiter. Example: in "create package pk as procedure a; end;"
                                // the ';' after a does not split and the segment ends before the
                                // last ';'.
                                int p = getPosByFilterCommentsAndSkipChar(sql, i);
                                if (((p + 4) < sql.length() && (STR_BODY_PACKAGEBODY.equals(
                                    sql.substring(p, p + 4).toUpperCase()) && isSkipChar(sqlChars[p + 4])))) {
                                    i = p + 4;
                                } else {
                                    isPackageHead = true;
                                }
                            }
                            // Inside a body the state stays INNERSQL, so a nested routine in a
                            // package body only raises functionLevel.
                            if (currentToken != TOKEN_INNERSQL) {
                                currentToken = TOKEN_FUNCTION;
                            }
                            functionLevel++;
                            continue;
                        }
                    }
                case 'B':
                case 'b':
                case 'D':
                case 'd':
                case 'A':
                case 'a':
                case 'I':
                case 'i':
                    /* 下一个token未到结尾 */
                    if ((currentChar == 'B' || currentChar == 'b' || currentChar == 'D' || currentChar == 'd'
                        || currentChar == 'A' || currentChar == 'a' || currentChar == 'I' || currentChar == 'i')
                        && ((currentToken == TOKEN_FUNCTION) || (currentToken == TOKEN_INNERSQL))
                        && (i + 1 < sqlCharLength)) {
                        // BEGIN, DECLARE, AS or IS after a routine keyword starts the body, where
                        // the delimiter no longer splits; only BEGIN adds to innerSqlLevel, which
                        // END later lowers.
                        String nextToken = nextToken(sqlChars, i, delimiter);
                        String wholeToken = wholeToken(sqlChars, i, delimiter);
                        // "BEGIN" "AS" "IS" "DECLARE" 内部SQL处理
                        if ("BEGIN".equalsIgnoreCase(wholeToken) || "DECLARE".equalsIgnoreCase(wholeToken)
                            || "AS".equalsIgnoreCase(wholeToken) || "IS".equalsIgnoreCase(wholeToken)) {
                            if ("BEGIN".equalsIgnoreCase(wholeToken)) {
                                innerSqlLevel++;
                            }
                            i += nextToken.length();

                            // 获取下一个非空字符，判断是否为单引号
                            char ch = 0;
                            // The next non-blank character is looked up so that a body written as
                            // a quoted string after AS leaves the state as it was; the quote then
                            // opens a literal and the delimiter after the literal still ends the
                            // statement.
                            for (int tmp = i; tmp < sqlChars.length; tmp++) {

                                ch = sqlChars[tmp];

                                // 找到非空字符，退出
                                if (!Character.isWhitespace(ch) && ch != '\r' && ch != '\n') {
                                    break;
                                }
                            }

                            // 下一个非空字符为单引号时，不进入内部SQL状态
                            if (ch == '\'') {
                                continue;
                            } else {
                                currentToken = TOKEN_INNERSQL;
                            }
                            continue;
                        }
                    }

                /* END处理 */
                case 'E':
                case 'e':
                    /* 下一个token未到结尾 */
                    if ((currentChar == 'E' || currentChar == 'e')
                        && ((currentToken == TOKEN_INNERSQL) || isPackageHead) && (i + 1 < sqlCharLength)) {
                        // END closes a body only when the next token is the delimiter itself, as
                        // in "END;" or "END ;"; in "END IF;" or "END LOOP;" nextToken gives IF or
                        // LOOP and the state stays. A one-character delimiter ends the word, so
                        // "END;" reads as END; with a delimiter such as / the word can be "END;"
                        // and the / on the next line is the token tested.
                        String wholeToken = wholeToken(sqlChars, i, delimiter);
                        if (("END".equalsIgnoreCase(wholeToken) || "END;".equalsIgnoreCase(wholeToken))
                            && ((currentToken == TOKEN_INNERSQL) || isPackageHead)) {
                            int p = i + wholeToken.length();
                            String symbols = nextToken(sqlChars, p, delimiter);
                            if (symbols.equalsIgnoreCase(delimiter)) {
                                // 区分包头
                                if (isPackageHead) {
                                    currentToken = TOKEN_NULL;
                                    isPackageHead = false;
                                } else {
                                    // innerSqlLevel can reach -1 because the END that closes a
                                    // package body has no BEGIN of its own. Example: "create
                                    // package body pk as procedure a is begin null; end; end;":
                                    // BEGIN gives 1, the first END brings it to 0 and
                                    // functionLevel from 2 to 1, the second END gives -1 and
                                    // functionLevel 0, back to plain text. The && leaves
                                    // functionLevel unchanged at other levels.
                                    innerSqlLevel--;
                                    if ((innerSqlLevel == 0 || innerSqlLevel == -1) && --functionLevel == 0) {
                                        currentToken = TOKEN_NULL;
                                    }
                                }
                                continue;
                            }
                        }
                    }
                case '/':
                    /* 块注释开始 */
                    if ((currentChar == '/') && (i + 1 < sqlCharLength) && (sqlChars[i + 1] == '*')
                        && (currentToken != TOKEN_LITERAL1 && currentToken != TOKEN_LITERAL2
                        && currentToken != TOKEN_COMMENT2)) {
                        commentLevel++;
                        tokenStack.push(Integer.valueOf(currentToken));
                        currentToken = TOKEN_COMMENT1;
                        continue;
                    }
                case '*':
                    if ((currentChar == '*') && (currentToken == TOKEN_COMMENT1) && (i + 1 < sqlCharLength)
                        && (sqlChars[i + 1] == '/')) {
                        commentLevel--;
                        currentToken = tokenStack.pop().byteValue();
                        if (commentLevel == 0) {
                            i++;
                        }
                        continue;
                    }

                case '\n':
                    /* 换行了，直接转成注释末 */
                    if ((currentChar == '\n') && (currentToken == TOKEN_COMMENT2)) {
                        currentToken = tokenStack.pop().byteValue(); // Comment - remove token from stack
                        continue;
                    }

                case '\r':
                    if (/* 换行了，直接转成注释末 */
                    (currentChar == '\r') && (currentToken == TOKEN_COMMENT2) && (sqlChars[i + 1] == '\n')) {
                        // A CR LF pair ends a line comment with both characters consumed; a lone
                        // '\r' inside a line comment is passed over as comment text.
                        i++;
                        currentToken = tokenStack.pop().byteValue(); // Comment - remove token from stack
                        continue;
                    }
                case '"':
                    if (/* 双引号字符串开始 */
                    (currentChar == '"') && ((currentToken == TOKEN_NULL) || (currentToken == TOKEN_INNERSQL))) {
                        // A double quote opens a quoted name from plain text or a body, saving
                        // that state for the closing quote to restore.
                        tokenStack.push(Integer.valueOf(currentToken));
                        currentToken = TOKEN_LITERAL1; // Literal - add token to stack
                        continue;
                    } else if (/* 双引号字符串结束 */
                    (currentChar == '"') && (currentToken == TOKEN_LITERAL1) && (i + 1 < sqlChars.length)) {
                        // A doubled quote inside is an escaped quote and both characters are
                        // skipped; any other quote closes the literal and brings back the saved
                        // state.
                        if (sqlChars[i + 1] != sqlChars[i]) /* 两个连续双引号为转义，不是结束 */ {
                            currentToken = tokenStack.pop().byteValue(); // Literal - remove token from stack
                            continue;
                        }
                        i++;
                        continue;
                    }
                case '\'':
                    if (/* 单引号字符串开始 */
                    (currentChar == '\'') && ((currentToken == TOKEN_NULL) || (currentToken == TOKEN_FUNCTION) || (currentToken == TOKEN_INNERSQL))) {
                        // Single quotes open a literal from plain text, a routine header or a
                        // body; closing and doubled-quote escapes work as for double quotes.
                        tokenStack.push(Integer.valueOf(currentToken));
                        currentToken = TOKEN_LITERAL2; // Literal - add token to stack
                        continue;
                    } else if (/* 单引号字符串结束 */
                    (currentChar == '\'') && /* 当前处于普通字符串 */
                    (currentToken == TOKEN_LITERAL2) && (i + 1 < sqlChars.length)) {
                        if (sqlChars[i + 1] != sqlChars[i]) /* 两个连续单引号为转义，不是结束 */ {
                            currentToken = tokenStack.pop().byteValue(); // Literal - remove token from stack
                            continue;
                        }
                        i++;
                        continue;
                    }
                case '-':
                    if (/* 行注释"--"开始 */
                    (currentChar == '-') && (currentToken != TOKEN_COMMENT1) && (currentToken != TOKEN_COMMENT2) && (currentToken != TOKEN_LITERAL2) && (i + 1 < sqlChars.length) && (sqlChars[i + 1] == sqlChars[i])) {
                        // Two dashes start a line comment unless a comment or single-quoted
                        // literal is already open; the saved state returns at the end of the line.
                        tokenStack.push(Integer.valueOf(currentToken));
                        currentToken = TOKEN_COMMENT2;
                        continue;
                    }
                default:
                    if (/* 遇到分隔符，截取一条SQL */
                    ((currentToken == TOKEN_NULL) || (currentToken == TOKEN_FUNCTION)) && (!isPackageHead)
                        && (i + delimiter.length() <= sqlChars.length)) {
                        // A split happens only in plain text or a routine header outside a package
                        // spec. The text at i is compared with the delimiter in any case, and with
                        // ';' too unless script_ignore_native_delimiter is set; the segment runs
                        // from offset up to i and leaves the delimiter out.
                        if ((sql.substring(i, i + delimiter.length()).equalsIgnoreCase(delimiter))
                            || (!script_ignore_native_delimiter
                            && sql.substring(i, i + delimiter.length()).equalsIgnoreCase(";"))) {
                            String sqlBlock = new String(sqlChars, offset, i - offset);
                            // A blank segment is returned as it is, possibly empty, which
                            // getAllSegment leaves out; a segment holding only comments gives
                            // null.
                            if (sqlBlock.trim().length() != 0) {
                                if (isComment(sqlBlock, currentToken)) {
                                    return null;
                                } else {
                                    return sqlBlock;
                                }
                            } else {
                                return sqlBlock;
                            }
                        }
                    }
                    break;
            }
        }

        /* 需要将无分隔符位置的语句，独立识别 */
        if (offset < sqlChars.length) {
            // Reached when no delimiter ended the text, for example when a body never returned to
            // plain text or a multi-character delimiter is missing after the last statement; the
            // rest is returned less a trailing ';' when that is the delimiter, and a blank rest
            // gives null.
            String sqlBlock = new String(sqlChars, offset, sqlChars.length - offset);
            if (sqlBlock.trim().length() != 0) {
                if (sqlBlock.endsWith(delimiter)) {
                    if (delimiter.equals(";")) {
                        sqlBlock = sqlBlock.substring(0, sqlBlock.length() - delimiter.length());
                    }
                }
                if (isComment(sqlBlock, currentToken)) {
                    return null;
                } else {
                    return sqlBlock;
                }
            }
        }

        return null;
    }

    private static boolean isComment(String sql, byte nextToken) {
        char[] sqlChars = sql.trim().toCharArray();
        int sqlCharLength = sqlChars.length;
        nextToken = TOKEN_NULL;

        // 判断是否全部为注释
        for (int i = 0; i < sqlCharLength; i++) {
            char currentChar = sqlChars[i];
            // As in getNextSegment the cases fall through, and default returns false for any
            // character seen in plain-text state.
            switch (currentChar) {
                case '-':
                    if (/* 行注释"--"开始 */
                    (currentChar == '-') && (nextToken != TOKEN_COMMENT1) && (i + 1 < sqlChars.length)
                        && (sqlChars[i + 1] == sqlChars[i])) {
                        nextToken = TOKEN_COMMENT2;
                        continue;
                    }
                case '\n':
                    /* 换行了，直接转成注释末 */
                    if ((currentChar == '\n') && (nextToken == TOKEN_COMMENT2)) {
                        nextToken = TOKEN_NULL;
                        continue;
                    }
                case '\r':
                    /* 换行了，直接转成注释末 */
                    if ((currentChar == '\r') && (nextToken == TOKEN_COMMENT2) && (sqlChars[i + 1] == '\n')) {
                        nextToken = TOKEN_NULL;
                        i++;
                        continue;
                    }
                case '/':
                    if (/* 块注释开始 */
                    (currentChar == '/') && (i + 1 < sqlCharLength) && (sqlChars[i + 1] == '*')
                        && (nextToken != TOKEN_COMMENT2)) {
                        nextToken = TOKEN_COMMENT1;
                        continue;
                    }
                case '*':
                    if ((currentChar == '*') && (nextToken == TOKEN_COMMENT1) && (i + 1 < sqlCharLength)
                        && (sqlChars[i + 1] == '/')) {
                        i++;
                        nextToken = TOKEN_NULL;
                        continue;
                    }
                default:
                    if (nextToken == TOKEN_NULL) {
                        return false;
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * 功能描述：
     * 截取游标位置所在的完整token
     * <p>
     * 输入：
     * char []sql：SQL语句
     * int offset：游标
     * String delimiter：分隔符
     *
     * @return String token
     */
    public static String wholeToken(char[] sql, int offset, String delimiter) {
        // Example: in "create procedure p" with offset on the c of procedure at 10, s walks back
        // from 9 to the space at 6 and moves up to 7, p runs forward to the space at 16, and
        // "procedure" is returned.
        int p = offset;
        int s = offset == 0 ? 0 : offset - 1;

        while (p < sql.length && isSkipChar(sql[p])) {
            p++;
        }

        if (delimiter.length() == 1) {

            /* 向前查找token的开始位置，需要结合上一语句的分隔符进行判断 */
            while (s > 0 && (!isEndChar(sql[s], delimiter.charAt(0))) && (!Character.isWhitespace(sql[s]))
                && (sql[s] != '/' && (s - 1 >= 0 && sql[s - 1] != '*'))) {
                s--;
            }
            boolean bln1 = isEndChar(sql[s], delimiter.charAt(0));
            boolean bln2 = Character.isWhitespace(sql[s]);
            // At position 0 the start moves up only when that character is itself a separator, so
            // a word at the very start keeps its first letter.
            if (s > 0 || (s == 0 && (bln1 || bln2))) {
                s++;
            }

        } else {
            while (s > 0 && (!Character.isWhitespace(sql[s])) && (sql[s] != '/' && (s - 1 >= 0 && sql[s - 1] != '*'))) {
                s--;
            }
            if (s > 0 || (s == 0 && Character.isWhitespace(sql[s]))) {
                s++;
            }
        }

        if (delimiter.length() == 1) {
            while (p < sql.length && !isEndChar(sql[p], delimiter.charAt(0)) && (!Character.isWhitespace(sql[p]))) {
                p++;
            }
        } else {
            while (p < sql.length && !Character.isWhitespace(sql[p])) {
                p++;
            }
        }
        // When no word characters lie at offset, s equals p and the single character there is
        // returned, such as the delimiter itself.
        if (s == p) {
            /* 复制到数组最后一个位置，必须+1 */
            return new String(Arrays.copyOfRange(sql, s, p + 1));
        } else {
            return new String(Arrays.copyOfRange(sql, s, p));
        }
    }

    /**
     * 功能描述：
     * 截取游标位置所对应的token
     * <p>
     * 输入：
     * char []sql：SQL语句
     * int offset：游标
     * String delimiter：分隔符
     *
     * @return String token
     */
    public static String nextToken(char[] sql, int offset, String delimiter) {
        // Unlike wholeToken it does not look back: it skips separators from offset, then reads to
        // whitespace or the one-character delimiter. If nothing is read, the one character at that
        // position is returned, so at a ';' the result is ";", which is how getNextSegment detects
        // END followed by the delimiter.
        int p = offset;
        while (p < sql.length && isSkipChar(sql[p])) {
            p++;
        }

        int i = p;

        if (delimiter.length() == 1) {
            while (i < sql.length && !isEndChar(sql[i], delimiter.charAt(0))
                && (!Character.isWhitespace(sql[i]))) {
                i++;
            }
        } else {
            while (i < sql.length && !Character.isWhitespace(sql[i])) {
                i++;
            }
        }
        if (p == i) {
            /* 复制到数组最后一个位置，必须+1 */
            return new String(Arrays.copyOfRange(sql, p, i + 1));
        } else {
            return new String(Arrays.copyOfRange(sql, p, i));
        }
    }

    /**
     * Stops parse on a dot that ends the text, with the same "parse error" message that
     * isObjectStr uses.
     */
    private void valid(int i, char[] sqlArray) throws Exception {
        if (i == sqlArray.length) {
            throw new Exception("parse error");
        }
    }

    /**
     * 功能描述：修改DDL语句，使其包含模式。
     *
     * @param sql        DDL语句
     * @param objectType 对象类型
     * @param schemaName 模式名
     * @param objectName 对象名
     * @return String 修改后的DDL语句
     */
    public static String changeToFullName(String sql, int objectType, String schemaName, String objectName) {
        if (sql == null || sql.equals("")) {
            return sql;
        }

        if (schemaName == null || schemaName.equals("")) {
            return sql;
        }

        // Only functions, procedures, triggers, views and package specs and bodies are rewritten;
        // tables, materialized views and any other code return the text unchanged.
        if (objectType != TYPE_FUNCTION && objectType != TYPE_PROCEDURE && objectType != TYPE_TRIGGER
            && objectType != TYPE_VIEW && objectType != TYPE_PACKAGEHEAD && objectType != TYPE_PACKAGEBODY) {
            return sql;
        }

        char[] chars = sql.toCharArray();
        /* 循环次数 */
        int length = chars.length;
        /* 搜索索引值 */
        int index = 0;
        /* 前位置 */
        int startIndex1 = 0;
        /* 后位置 */
        int startIndex2 = 0;

        /* 判断是否是触发器 */
        boolean isTrigger = false;
        // For a trigger, beginNamePos and endNamePos bound the trigger's own name, dotted part
        // included, while startIndex1 and startIndex2 come from the table after ON. Both start
        // indexes stay 0 until found, and since a keyword needs whitespace before it a name can
        // never sit at position 0.
        int beginNamePos = 0;
        int endNamePos = 0;

        while (index < length) {
            switch (chars[index]) {
                case '-':
                    // A line comment jumps to its newline, or to the end when it has none; the
                    // index++ after the switch then moves on.
                    if (sql.startsWith("--", index)) {
                        index = sql.indexOf('\n', index);
                        if (index < 0) {
                            /* 注释直到结尾 */
                            index = length;
                        }
                    }
                    break;
                case '/':
                    if (sql.startsWith("/*", index)) {
                        /* 如果是注释内容 */
                        index = sql.indexOf("*/", index);
                        index = index < 0 ? length : index + 1;
                    }
                    break;
                case 'V':
                case 'v':
                    // A keyword counts only with whitespace on both sides and not at position 0.
                    // Example: for TYPE_VIEW, schema S, object V and CREATE VIEW a.b AS SELECT 1,
                    // startIndex1 is the a and startIndex2 the b, and the result is CREATE VIEW
                    // "S"."V" AS SELECT 1.
                    if (objectType == TYPE_VIEW && startIndex1 == 0 && startIndex2 == 0 && (index > 0)
                        && ((index + STR_VIEW.length()) < length) && (Character.isWhitespace(chars[index - 1]))
                        && (Character.isWhitespace(chars[index + STR_VIEW.length()]))) {
                        if (sql.substring(index, (index + STR_VIEW.length())).equalsIgnoreCase(STR_VIEW)) {
                            index += STR_VIEW.length();
                            startIndex1 = getPosByFilterCommentsAndSkipChar(sql, index);
                            startIndex2 = getObjNamePos(sql, startIndex1);
                        }
                    }
                    break;
                case 'P':
                case 'p':
                    if (objectType == TYPE_PROCEDURE && startIndex1 == 0 && startIndex2 == 0 && (index > 0)
                        && ((index + STR_PROCEDURE.length() + 1) < length) && (Character.isWhitespace(chars[index - 1]))
                        && (Character.isWhitespace(chars[index + STR_PROCEDURE.length()]))) {
                        if (sql.substring(index, (index + STR_PROCEDURE.length())).equalsIgnoreCase(STR_PROCEDURE)) {
                            index += STR_PROCEDURE.length();
                            startIndex1 = getPosByFilterCommentsAndSkipChar(sql, index);
                            startIndex2 = getObjNamePos(sql, startIndex1);
                        }
                    }
                    // After PACKAGE only whitespace is skipped before the name, not comments.
                    if (objectType == TYPE_PACKAGEHEAD && startIndex1 == 0 && startIndex2 == 0 && (index > 0)
                        && ((index + STR_PACKAGEHEAD.length() + 1) < length) && (Character.isWhitespace(chars[index - 1]))
                        && (Character.isWhitespace(chars[index + STR_PACKAGEHEAD.length()]))) {
                        if (sql.substring(index, (index + STR_PACKAGEHEAD.length()))
                            .equalsIgnoreCase(STR_PACKAGEHEAD)) {
                            index += STR_PACKAGEHEAD.length();
                            while ((Character.isWhitespace(chars[index]))) {
                                index++;
                            }
                            startIndex1 = index;
                            startIndex2 = getObjNamePos(sql, startIndex1);
                        }
                    }
                    break;
                case 'T':
                case 't':
                    if (objectType == TYPE_TRIGGER && startIndex1 == 0 && startIndex2 == 0 && (index > 0)
                        && ((index + STR_TRIGGER.length()) < length) && (Character.isWhitespace(chars[index - 1]))
                        && (Character.isWhitespace(chars[index + STR_TRIGGER.length()]))) {
                        if (sql.substring(index, (index + STR_TRIGGER.length())).equalsIgnoreCase(STR_TRIGGER)) {
                            // For a trigger the start of its name is found first and its end
                            // recorded, a dotted schema part included; startIndex1 stays 0, so the
                            // scan goes on to ON.
                            index += STR_TRIGGER.length() + 1;
                            beginNamePos = getPosByFilterCommentsAndSkipChar(sql, index);
                            isTrigger = true;
                            index = getNameEndPos(chars, beginNamePos);
                            if (index > 0 && index + 1 < length && (chars[index]) == '.') {
                                index = getNameEndPos(chars, index + 1);
                            }

                            endNamePos = index;
                        }
                    }
                    break;
                case 'O':
                case 'o':
                    // ON marks the trigger's table; its positions fill startIndex1 and startIndex2
                    // and end the scan.
                    if (objectType == TYPE_TRIGGER && startIndex1 == 0 && startIndex2 == 0 && (index > 0)
                        && ((index + "ON".length() + 1) < length) && (Character.isWhitespace(chars[index - 1]))
                        && (Character.isWhitespace(chars[index + "ON".length()]))) {
                        if (sql.substring(index, (index + "ON".length())).equalsIgnoreCase("ON")) {
                            index += "ON".length();
                            startIndex1 = getPosByFilterCommentsAndSkipChar(sql, index);
                            startIndex2 = getObjNamePos(sql, startIndex1);
                        }
                    }
                    break;
                case 'B':
                case 'b':
                    // For a package body the name is read after BODY rather than after PACKAGE.
                    if (objectType == TYPE_PACKAGEBODY && startIndex1 == 0 && startIndex2 == 0 && (index > 0)
                        && ((index + STR_BODY_PACKAGEBODY.length() + 1) < length)
                        && (Character.isWhitespace(chars[index - 1]))
                        && (Character.isWhitespace(chars[index + STR_BODY_PACKAGEBODY.length()]))) {
                        if (sql.substring(index, (index + STR_BODY_PACKAGEBODY.length()))
                            .equalsIgnoreCase(STR_BODY_PACKAGEBODY)) {
                            index += STR_BODY_PACKAGEBODY.length();
                            startIndex1 = getPosByFilterCommentsAndSkipChar(sql, index);
                            startIndex2 = getObjNamePos(sql, startIndex1);
                        }
                    }
                    break;
                case 'F':
                case 'f':
                    if (objectType == TYPE_FUNCTION && startIndex1 == 0 && startIndex2 == 0 && (index > 0)
                        && ((index + STR_FUNCTION.length()) < length) && (Character.isWhitespace(chars[index - 1]))
                        && (Character.isWhitespace(chars[index + STR_FUNCTION.length()]))) {
                        if (sql.substring(index, (index + STR_FUNCTION.length())).equalsIgnoreCase(STR_FUNCTION)) {
                            index += STR_FUNCTION.length();
                            startIndex1 = getPosByFilterCommentsAndSkipChar(sql, index);
                            startIndex2 = getObjNamePos(sql, startIndex1);
                        }
                    }
                    break;
                default:
                    break;
            }

            if (startIndex1 != 0 && startIndex2 != 0) {
                break;
            }

            index++;
        }

        if (startIndex1 != 0 && startIndex2 != 0) {
            // A trigger gets its own name replaced by the quoted objectName with no schema, and
            // the schema is put before the table name, replacing any schema written there; the
            // table name itself stays as written. Example: CREATE TRIGGER t BEFORE INSERT ON a.tb
            // FOR EACH ROW with schema S and object T becomes CREATE TRIGGER "T" BEFORE INSERT ON
            // "S".tb FOR EACH ROW.
            if (isTrigger) {
                /*
                 * 触发器：替换触发器名称，并为ON之后的表名加上模式
                 */
                sql = sql.substring(0, beginNamePos) + EscapeIdentifier(objectName)
                    + sql.substring(endNamePos, startIndex1) + EscapeIdentifier(schemaName) + "."
                    + sql.substring(startIndex2);
            } else {
                // The end of the last name part is found only now, from startIndex2, and the text
                // from startIndex1 to that end, any old schema prefix included, is replaced by the
                // quoted schema and object.
                startIndex2 = getNameEndPos(chars, startIndex2);

                sql = sql.substring(0, startIndex1) + EscapeIdentifier(schemaName) + "." + EscapeIdentifier(objectName)
                    + sql.substring(startIndex2);
            }
        }

        return sql;
    }

    /**
     * Always wraps the value in double quotes and doubles any quote inside; null stays null.
     * Example: a"b becomes "a""b".
     */
    public static String EscapeIdentifier(String value) {
        if (value == null) {
            return null;
        }
        return EscapeString(value, "\"", true);
    }

    /**
     * Doubles each occurrence of dual_symbols, then wraps the result in them when quoteIt is true
     * or any occurrence was found; null and empty values are returned as given.
     */
    public static String EscapeString(String value, String dual_symbols, boolean quoteIt) {
        if (value == null || value.length() == 0) {
            return value;
        }
        String result = value;
        String doule_doule = "";
        boolean match = false;
        if (value.indexOf(dual_symbols) != -1) {
            doule_doule = dual_symbols + dual_symbols;
            result = result.replace(dual_symbols, doule_doule);
            match = true;
        }
        if (quoteIt || match) {
            result = dual_symbols + result + dual_symbols;
        }
        return result;
    }

    /**
     * 功能描述:
     * 获取DDL语句中对象名称的位置
     * 输入：
     * String sql：DDL语句
     * int startIndex：开始搜索的位置
     *
     * @param sql
     * @param startIndex
     * @return
     */
    private static int getObjNamePos(String sql, int startIndex) {
        // 得到该字符串的字符数组
        char[] chars = sql.toCharArray();

        // 对象名的开始位置
        int beginNamePos = startIndex;

        /* 获取当前对象的前缀名位置 */
        int index = getNameEndPos(chars, beginNamePos);
        // Example: at the start of a.b the first name ends at the dot, so the position of b is
        // returned; with no dot the position of the name itself is returned. Comments and
        // separators around the dot are skipped.
        index = getPosByFilterCommentsAndSkipChar(sql, index);
        if (chars[index] == '.') {
            /* 如果存在前缀，则偏移量需要顺移取得 */
            beginNamePos = index + 1;
        }
        return getPosByFilterCommentsAndSkipChar(sql, beginNamePos);
    }

    /**
     * 从startIndex开始过虑掉注释和回车跳格，直到找到下一个有效的、非注释字符的位置。
     *
     * @param sql        String, SQL语句
     * @param startIndex int
     * @return int
     */
    private static int getPosByFilterCommentsAndSkipChar(String sql, int startIndex) {
        char[] chars = sql.toCharArray();
        int length = chars.length;

        int index = startIndex;
        while ((index < length) && (isSkipChar(chars[index]))) {
            index++;
        }

        boolean isComment = false;
        while (index < length) {
            switch (chars[index]) {
                case '-':
                    if (sql.startsWith("--", index)) {
                        index = sql.indexOf('\n', index);
                    }
                    isComment = true;
                    break;
                case '/':
                    if (sql.startsWith("/*", index)) {
                        /* 如果是注释内容 */
                        index = sql.indexOf("*/", index) + 1;
                    }
                    isComment = true;
                    break;
                default:
                    if (chars[index] <= ' ') {
                        index++;
                        continue;
                    }
                    isComment = false;
                    break;
            }

            if (!isComment) {
                break;
            }

            index++;
        }

        // A final pass also skips a '(' and other separators that follow the last comment.
        while ((index < length) && (isSkipChar(chars[index]))) {
            index++;
        }

        return index;
    }

    /**
     * 功能描述:
     * 返回当前字符是否是注释符号 "--" "/*"
     * 输入：
     * char []chars：SQL语句
     * int index：开始的位置
     *
     * @param chars
     * @param index
     * @return
     */
    private static boolean isComments(char[] chars, int index) {
        String sql = new String(chars);

        boolean isComment = false;
        switch (chars[index]) {
            case '-':
                if (sql.startsWith("--", index)) {
                    isComment = true;
                }
                break;
            case '/':
                if (sql.startsWith("/*", index)) {
                    /* 如果是注释内容 */
                    isComment = true;
                }
                break;
            default:
                break;
        }

        return isComment;
    }

    /**
     * Words that isTransactionStart and isTransactionEnd look for at the start of a statement.
     */
    private static String[] BEGIN_TRANSACTIONS = {"BEGIN"};
    private static String[] END_TRANSACTIONS = {"END", "COMMIT"};

    /**
     * 判断SQL是否为开启事务
     *
     * @param sql
     * @return
     */
    public static boolean isTransactionStart(String sql) {
        return isTransaction(sql, BEGIN_TRANSACTIONS);
    }

    /**
     * 判断SQL是否为关闭事务
     *
     * @param sql
     * @return
     */
    public static boolean isTransactionEnd(String sql) {
        return isTransaction(sql, END_TRANSACTIONS);
    }

    /**
     * Tries each flag on the trimmed text; if none matches and the text starts with a line or
     * block comment, that comment is cut off and the rest is tried again, one leading comment per
     * call. Example: a note comment on its own line followed by COMMIT; fails at first, then
     * "COMMIT;" matches because the part before ';' ends with COMMIT.
     */
    private static boolean isTransaction(String sql, String[] transactionFlag) {
        if (sql == null || sql.trim().length() == 0) {
            return false;
        }
        sql = sql.trim();
        for (int i = 0; i < transactionFlag.length; i++) {
            // For END and COMMIT, the trimmed text must start with the word and either end with
            // it or contain ';' with the part before the first ';' ending with it, all
            // case-insensitive. BEGIN need only be a prefix, so "BEGIN TRANSACTION" matches.
            if (transactionFlag[i].equalsIgnoreCase("END") || transactionFlag[i].equalsIgnoreCase("COMMIT")) {
                // So "END IF;" is not an end of transaction: it starts with END, but neither it
                // nor "END IF" ends with END.
                if (sql.toUpperCase().startsWith(transactionFlag[i]) && (sql.toUpperCase()
                    .endsWith(transactionFlag[i]) || sql.indexOf(";") >= 0 && sql.substring(0, sql.indexOf(";"))
                    .toUpperCase()
                    .endsWith(transactionFlag[i]))) {
                    return true;
                }
            } else {
                if (sql.toUpperCase().startsWith(transactionFlag[i])) {
                    return true;
                }
            }
        }
        // A line comment with no newline or a block comment never closed leaves nothing to retry
        // and gives false.
        if (sql.startsWith("--")) {
            int index = sql.indexOf("\n");
            if (index != -1) {
                sql = sql.substring(index + 1, sql.length());
                return isTransaction(sql, transactionFlag);
            }
        } else if (sql.startsWith("/*")) {
            int index = sql.indexOf("*/");
            if (index != -1) {
                sql = sql.substring(index + 2, sql.length());
                return isTransaction(sql, transactionFlag);
            }
        }
        return false;
    }

    /**
     * 获取 package 子类对象名称及参数
     *
     * @param sql
     */
    public static String getPackageSubObjectNameAndParam(String sql) {
        if (sql == null || sql.trim().length() == 0) {
            return "";
        }

        // 去掉注释
        sql = filtrateSQLComment(sql);
        // 去掉首尾空格
        sql = sql.trim();
        // Everything from the last "returns", found case-insensitively anywhere in the text, is
        // cut off, then one trailing ';'. Example: FUNCTION f(a INT) RETURNS INT; gives FUNCTION
        // f(a INT), and PROCEDURE p(a INT); gives PROCEDURE p(a INT).
        int returnPos = sql.toLowerCase().lastIndexOf("returns");
        if (returnPos != -1) {
            sql = sql.substring(0, returnPos);
        }
        if (sql.charAt(sql.length() - 1) == ';') {
            sql = sql.substring(0, sql.length() - 1);
        }
        return sql.trim();

    }

}
