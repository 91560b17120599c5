/*
 * Stand-in for the trending-search SDK (obfuscated names kept as the tree calls them): a
 * trending-keywords request (keyword, category, count, source, region), built by its nested
 * builder a_2.
 */
package com.yahoo.search.android.trending.e;

public class a {

    final String keyword;
    final com.yahoo.search.android.trending.d.a category;
    int count;
    String source;
    String region;

    a(String keyword, com.yahoo.search.android.trending.d.a category) {
        this.keyword = keyword;
        this.category = category;
    }

    /** How many keywords the request asks for; 0 = as many as there are. */
    public int getCount() {
        return count;
    }

    public static class a_2 {

        private final a request;

        public a_2(String keyword, com.yahoo.search.android.trending.d.a category) {
            request = new a(keyword, category);
        }

        /** Sets the keyword count. */
        public a_2 a(int count) {
            request.count = count;
            return this;
        }

        /** Sets the source. */
        public a_2 a(String source) {
            request.source = source;
            return this;
        }

        /** Sets the region. */
        public a_2 b(String region) {
            request.region = region;
            return this;
        }

        /** Builds the request. */
        public a a() {
            return request;
        }
    }
}
