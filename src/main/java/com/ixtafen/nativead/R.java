package com.ixtafen.nativead;

public final class R {

    public static final class id {
        public static final int native_ad_background = 2131296574;
        public static final int native_ad_brief = 2131296575;
        public static final int native_ad_button = 2131296576;
        public static final int native_ad_image = 2131296577;
        public static final int native_ad_title = 2131296578;

        private id() {
        }
    }
}
