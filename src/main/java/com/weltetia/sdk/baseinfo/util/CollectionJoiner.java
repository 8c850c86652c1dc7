/*
 * Joins a collection's elements into one string, turning each element into text with a
 * caller-supplied formatter and putting a delimiter between neighbouring elements.
 */
package com.weltetia.sdk.baseinfo.util;

import java.util.Collection;

public final class CollectionJoiner {

    public interface Formatter {

        /**
         * 入参对象转String
         *
         * @param obj 入参对象
         * @return 转化之后的String
         */
        String format(Object obj);
    }

    /**
     * @param collection 待处理数据集合
     * @param formatter 数据格式化器
     * @return 将数据集合拼接成字符串
     */
    public static String join(Collection collection, Formatter formatter) {
        return join(collection, formatter, "");
    }

    /**
     * @param collection 待处理数据集合
     * @param formatter 数据格式化器
     * @param delimiter 分隔符，用来分隔元素
     * @return 将数据集合拼接成字符串(用指定分隔符分隔元素)
     */
    public static String join(Collection collection, Formatter formatter,
                              String delimiter) {
        // A null or empty collection returns an empty string before the formatter or delimiter is
        // used.
        if (collection == null || collection.size() == 0) {
            return "";
        }
        if (formatter == null) {
            formatter = new Formatter() {
                @Override
                public String format(Object obj) {
                    return obj == null ? "null" : obj.toString();
                }
            };
        }
        StringBuilder builder = new StringBuilder();
        for (Object o : collection) {
            // Null elements are written as "null" without reaching the formatter, so custom
            // formatters only ever see non-null objects.
            builder.append(o == null ? "null" : formatter.format(o))
                    .append(delimiter);
        }
        // A delimiter follows every element, so the last one is cut off: ["a","b"] with "," builds
        // "a,b," and trimming one char gives "a,b".
        if (builder.length() > 0) {
            builder.delete(builder.length() - delimiter.length(), builder.length());
        }
        return builder.toString();
    }
}
