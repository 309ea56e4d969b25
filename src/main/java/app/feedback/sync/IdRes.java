package app.feedback.sync;

import com.mivelor.voicerecorder.R;

/**
 * Generated view ids. They are not in numeric order by name, and there are jumps, for example
 * between id24 and id25 and between id35 and id36. Do not work one id out from another; each value
 * must match the built resources.
 */
public abstract class IdRes {
    
    public static int id1 = 2131296373;
    
    public static int id10 = 2131296382;
    
    public static int id11 = 2131296383;
    
    public static int id12 = 2131296384;
    
    public static int id13 = 2131296385;
    
    public static int id14 = 2131296386;
    
    public static int id15 = 2131296387;
    
    public static int id16 = 2131296388;
    
    public static int id17 = 2131296389;
    
    public static int id18 = 2131296390;
    
    public static int id19 = 2131296391;
    
    public static int id2 = 2131296374;
    
    public static int id20 = 2131296392;
    
    public static int id21 = 2131296393;
    
    public static int id22 = 2131296394;
    
    public static int id23 = 2131296395;
    
    public static int id24 = 2131296396;
    
    public static int id25 = 2131296455;
    
    public static int id26 = 2131296456;
    
    public static int id27 = 2131296457;
    
    public static int id28 = 2131296458;
    
    public static int id29 = 2131296459;
    
    public static int id3 = 2131296375;
    
    public static int id30 = 2131296460;
    
    public static int id31 = 2131296461;
    
    public static int id32 = 2131296462;
    
    public static int id33 = 2131296463;
    
    public static int id34 = 2131296464;
    
    public static int id35 = 2131296465;
    
    public static int id36 = 2131296576;
    
    public static int id37 = 2131296577;
    
    public static int id38 = 2131296578;
    
    public static int id39 = 2131296579;
    
    public static int id4 = 2131296376;
    
    public static int id40 = 2131296580;
    
    public static int id41 = 2131296581;
    
    public static int id42 = 2131296582;
    
    public static int id43 = 2131296583;
    
    public static int id44 = 2131296584;
    
    public static int id45 = 2131296585;
    
    public static int id46 = 2131296586;
    
    public static int id47 = 2131296587;
    
    public static int id48 = 2131296588;
    
    public static int id49 = 2131296589;
    
    public static int id5 = 2131296377;
    
    public static int id50 = 2131296590;
    
    public static int id51 = 2131296591;
    
    public static int id52 = 2131296592;
    
    public static int id53 = 2131296593;
    
    public static int id54 = 2131296594;
    
    public static int id6 = 2131296378;
    
    public static int id7 = 2131296379;
    
    public static int id8 = 2131296380;
    
    public static int id9 = 2131296381;

    public static int editing_container = R.id.editing_container;

    public static int idle_close = R.id.idle_close;

    public static int idle_close_background = R.id.idle_close_background;

    public static int idle_close_icon = R.id.idle_close_icon;

    public static int idle_container = R.id.idle_container;

    public static int idle_dot = R.id.idle_dot;

    public static int idle_send = R.id.idle_send;

    public static int idle_send_background = R.id.idle_send_background;

    public static int idle_send_icon = R.id.idle_send_icon;

    public static int idle_send_progress = R.id.idle_send_progress;

    public static int idle_stroke = R.id.idle_stroke;

    public static int idle_text = R.id.idle_text;

    public static int input_accent = R.id.input_accent;

    public static int input_background = R.id.input_background;

    public static int input_close = R.id.input_close;

    public static int input_close_icon = R.id.input_close_icon;

    public static int input_container = R.id.input_container;

    public static int input_expand = R.id.input_expand;

    public static int input_expand_icon = R.id.input_expand_icon;

    public static int input_send = R.id.input_send;

    public static int input_send_background = R.id.input_send_background;

    public static int input_send_icon = R.id.input_send_icon;

    public static int input_send_progress = R.id.input_send_progress;

    public static int input_text = R.id.input_text;

    public static int item_container = R.id.item_container;

    public static int item_image_message = R.id.item_image_message;

    public static int item_retry_button = R.id.item_retry_button;

    public static int item_retry_icon = R.id.item_retry_icon;

    public static int item_synced_mark = R.id.item_synced_mark;

    public static int item_system_bubble = R.id.item_system_bubble;

    public static int item_system_container = R.id.item_system_container;

    public static int item_system_icon = R.id.item_system_icon;

    public static int item_system_image = R.id.item_system_image;

    public static int item_system_text = R.id.item_system_text;

    public static int item_system_tint_icon = R.id.item_system_tint_icon;

    public static int item_text_message = R.id.item_text_message;

    public static int item_time_background = R.id.item_time_background;

    public static int item_time_text = R.id.item_time_text;

    public static int item_upload_progress = R.id.item_upload_progress;

    public static int item_user_avatar = R.id.item_user_avatar;

    public static int item_user_bubble = R.id.item_user_bubble;

    public static int item_user_container = R.id.item_user_container;

    public static int item_user_text_background = R.id.item_user_text_background;
}
