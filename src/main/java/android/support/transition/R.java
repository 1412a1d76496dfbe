package android.support.transition;

public final class R
{
    public static final class id
    {
        public static final int action_container = 0x7f090010;
        public static final int action_divider = 0x7f090012;
        public static final int action_image = 0x7f090014;
        public static final int action_text = 0x7f09001b;
        public static final int actions = 0x7f09001e;
        public static final int async = 0x7f090028;
        public static final int blocking = 0x7f09002c;
        public static final int chronometer = 0x7f090046;
        public static final int forever = 0x7f090083;
        public static final int ghost_view = 0x7f090084;
        public static final int icon = 0x7f09008e;
        public static final int icon_group = 0x7f090090;
        public static final int info = 0x7f09009d;
        public static final int italic = 0x7f09009f;
        public static final int line1 = 0x7f0900b8;
        public static final int line3 = 0x7f0900b9;
        public static final int normal = 0x7f0900d2;
        public static final int notification_background = 0x7f0900d4;
        public static final int notification_main_column = 0x7f0900d5;
        public static final int notification_main_column_container = 0x7f0900d6;
        public static final int parent_matrix = 0x7f0900de;
        public static final int right_icon = 0x7f090101;
        public static final int right_side = 0x7f090102;
        public static final int save_image_matrix = 0x7f090103;
        public static final int save_non_transition_alpha = 0x7f090104;
        public static final int save_scale_type = 0x7f090105;
        public static final int tag_transition_group = 0x7f090139;
        public static final int text = 0x7f09013b;
        public static final int text2 = 0x7f09013c;
        public static final int time = 0x7f090177;
        public static final int title = 0x7f090178;
        public static final int transition_current_scene = 0x7f090181;
        public static final int transition_layout_save = 0x7f090182;
        public static final int transition_position = 0x7f090183;
        public static final int transition_scene_layoutid_cache = 0x7f090184;
        public static final int transition_transform = 0x7f090185;
    }
}
