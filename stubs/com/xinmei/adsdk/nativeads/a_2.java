/*
 * Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.nativeads, names as the app calls them):
 * a_2.a(oid) builds the request of one ad key (oid); f and b add the requested creative sizes.
 */
package com.xinmei.adsdk.nativeads;

public class a_2 {
    public static a a(String oid) {
        return new a(oid);
    }

    /** A native ad request for one oid. */
    public static class a {
        /** The ad key (stand-in only). */
        public final String oid;

        a(String oid) {
            this.oid = oid;
        }

        /** The icon size asked for, e.g. "w100". */
        public a f(String iconSize) {
            return this;
        }

        /** The creative size asked for, e.g. "1200x628". */
        public a b(String imageSize) {
            return this;
        }
    }
}
