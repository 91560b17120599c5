/*
 * Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.nativeads): ADFactory, the public name of
 * the request builder a_2, whose request ADRequestSetting is. A list load asks for up to length
 * ads; handed ads serve every category.
 */
package com.xinmei.adsdk.nativeads;

public class ADFactory {
    public static ADRequestSetting getADRequestSetting(String oid) {
        return new ADRequestSetting(oid);
    }

    public static class ADRequestSetting extends a_2.a {
        /** The number of ads a list load asks for (stand-in only). */
        public int length = 1;

        ADRequestSetting(String oid) {
            super(oid);
        }

        public ADRequestSetting setIconSize(String iconSize) {
            f(iconSize);
            return this;
        }

        public ADRequestSetting setImageSize(String imageSize) {
            b(imageSize);
            return this;
        }

        public ADRequestSetting setCategory(String category) {
            return this;
        }

        public ADRequestSetting setLength(int length) {
            this.length = length;
            return this;
        }
    }
}
