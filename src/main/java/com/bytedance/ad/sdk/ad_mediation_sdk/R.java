package com.bytedance.ad.sdk.ad_mediation_sdk;

/**
 * ad_mediation_sdk R 文件
 *
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623958;

        public static final int format_adapter_name = 2131624035;
        public static final int format_error_msg = 2131624036;
        public static final int format_no_ad_error_msg = 2131624037;
        public static final int format_setting_error_msg = 2131624038;
        public static final int format_show_success_msg = 2131624039;
        public static final int format_success_msg = 2131624040;
        public static final int tt_label_cancel = 2131624425;
        public static final int tt_label_ok = 2131624426;
        public static final int tt_permission_denied = 2131624434;
        public static final int tt_request_permission_descript_external_storage = 2131624436;
        public static final int tt_request_permission_descript_location = 2131624437;
        public static final int tt_request_permission_descript_read_phone_state = 2131624438;

        private string() {
        }
    }

    public static final class id {
        public static final int tt_admob_developer_view_root_tag_key = 2131296636;
        public static final int tt_admob_developer_view_tag_key = 2131296637;

        public static final int tt_gdt_developer_view_logo_tag_key = 2131296716;
        public static final int tt_gdt_developer_view_root_tag_key = 2131296717;
        public static final int tt_gdt_developer_view_tag_key = 2131296718;
        public static final int tt_mtg_ad_choice = 2131296739;

        private id() {
        }

    }

    public static final class color {
        public static final int tt_mediation_transparent = 2131099720;

        private color() {
        }

    }
}
