package com.example.iqmemo;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static int color_accent = 0x7f05002f;
        public static int color_background = 0x7f050030;
        public static int color_card = 0x7f050031;
        public static int color_card_bg = 0x7f050032;
        public static int color_divider = 0x7f050033;
        public static int color_recording = 0x7f050034;
        public static int color_status_bar = 0x7f050035;
        public static int color_text_primary = 0x7f050036;
        public static int color_text_secondary = 0x7f050037;
        public static int white = 0x7f05030e;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int card_corner_radius = 0x7f060052;
        public static int card_elevation = 0x7f060053;
        public static int card_margin_horizontal = 0x7f060054;
        public static int card_margin_vertical = 0x7f060055;
        public static int card_padding_horizontal = 0x7f060056;
        public static int card_padding_vertical = 0x7f060057;
        public static int main_toolbar_height = 0x7f060227;
        public static int tag_padding_horizontal = 0x7f060322;
        public static int tag_padding_vertical = 0x7f060323;
        public static int text_size_content = 0x7f060324;
        public static int text_size_tag = 0x7f060325;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int bg_calendar_badge = 0x7f070079;
        public static int bg_calendar_selected = 0x7f07007a;
        public static int bg_calendar_today = 0x7f07007b;
        public static int bg_recognition_panel = 0x7f07007c;
        public static int bg_tag = 0x7f07007d;
        public static int ic_arrow_back = 0x7f07008b;
        public static int ic_launcher_background = 0x7f070096;
        public static int ic_launcher_foreground = 0x7f070097;
        public static int widget_background = 0x7f0700ec;
    }

    public static final class id {

        private id() {
        }

        public static int action_about = 0x7f080033;
        public static int action_create_backup = 0x7f08003d;
        public static int action_restore_backup = 0x7f080045;
        public static int appBarLayout = 0x7f080053;
        public static int bottomButtonBar = 0x7f080062;
        public static int btnAddTaskForDate = 0x7f080067;
        public static int btnCalendarExpand = 0x7f080068;
        public static int btnCancel = 0x7f080069;
        public static int btnCancelSelection = 0x7f08006a;
        public static int btnClearTaskTime = 0x7f08006b;
        public static int btnDelete = 0x7f08006c;
        public static int btnDeleteSelected = 0x7f08006d;
        public static int btnFilterAll = 0x7f08006e;
        public static int btnFilterCompleted = 0x7f08006f;
        public static int btnFilterDate = 0x7f080070;
        public static int btnFilterUndated = 0x7f080071;
        public static int btnFinish = 0x7f080072;
        public static int btnNewText = 0x7f080073;
        public static int btnNewVoice = 0x7f080074;
        public static int btnNextPeriod = 0x7f080075;
        public static int btnPreviousPeriod = 0x7f080076;
        public static int btnQuickCancel = 0x7f080077;
        public static int btnQuickChooseDate = 0x7f080078;
        public static int btnQuickConfirm = 0x7f080079;
        public static int btnQuickTask = 0x7f08007a;
        public static int btnQuickTextTask = 0x7f08007b;
        public static int btnQuickToday = 0x7f08007c;
        public static int btnQuickTomorrow = 0x7f08007d;
        public static int btnQuickUndated = 0x7f08007e;
        public static int btnQuickVoiceTask = 0x7f08007f;
        public static int btnRecordTypeNote = 0x7f080080;
        public static int btnRecordTypeTask = 0x7f080081;
        public static int btnSelectAll = 0x7f080082;
        public static int btnTaskDate = 0x7f080083;
        public static int btnTaskTime = 0x7f080084;
        public static int btnTaskToday = 0x7f080085;
        public static int btnTaskTomorrow = 0x7f080086;
        public static int btnTaskUndated = 0x7f080087;
        public static int calendarContainer = 0x7f08008a;
        public static int cbSelect = 0x7f08008e;
        public static int cbTaskComplete = 0x7f08008f;
        public static int cbTaskCompleted = 0x7f080090;
        public static int etContent = 0x7f0800de;
        public static int filterGroup = 0x7f0800e7;
        public static int fragmentContainer = 0x7f0800f1;
        public static int layoutEmpty = 0x7f080117;
        public static int layoutInlineActions = 0x7f080118;
        public static int layoutQuickCreateActions = 0x7f080119;
        public static int layoutSelectionBar = 0x7f08011a;
        public static int layoutTaskOptions = 0x7f08011b;
        public static int layoutTimeInfo = 0x7f08011c;
        public static int recordTypeGroup = 0x7f08019b;
        public static int recordingActionBar = 0x7f08019c;
        public static int recordingBody = 0x7f08019d;
        public static int recyclerView = 0x7f08019f;
        public static int rvCalendar = 0x7f0801a8;
        public static int scrollView = 0x7f0801b1;
        public static int taskCard = 0x7f0801f4;
        public static int taskDateGroup = 0x7f0801f5;
        public static int toolbar = 0x7f08020b;
        public static int tvAutoSaveHint = 0x7f08021a;
        public static int tvCalendarMonth = 0x7f08021b;
        public static int tvContent = 0x7f08021c;
        public static int tvCreateTime = 0x7f08021d;
        public static int tvDay = 0x7f08021e;
        public static int tvDraftTag = 0x7f08021f;
        public static int tvDuration = 0x7f080220;
        public static int tvEmpty = 0x7f080221;
        public static int tvMicIcon = 0x7f080222;
        public static int tvQuickTaskMethod = 0x7f080223;
        public static int tvQuickTaskSelection = 0x7f080224;
        public static int tvQuickTaskTitle = 0x7f080225;
        public static int tvRecognizedText = 0x7f080226;
        public static int tvRecordTypeLabel = 0x7f080227;
        public static int tvRecordingTaskTarget = 0x7f080228;
        public static int tvSelectionCount = 0x7f080229;
        public static int tvStatus = 0x7f08022a;
        public static int tvTaskCount = 0x7f08022b;
        public static int tvTaskMeta = 0x7f08022c;
        public static int tvUpdateTime = 0x7f08022d;
        public static int widget_label = 0x7f08023d;
        public static int widget_root = 0x7f08023e;
        public static int widget_text = 0x7f08023f;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_main = 0x7f0b001c;
        public static int activity_note_edit = 0x7f0b001d;
        public static int activity_recording = 0x7f0b001e;
        public static int dialog_quick_task = 0x7f0b002f;
        public static int fragment_note_list = 0x7f0b0030;
        public static int item_calendar_day = 0x7f0b0033;
        public static int item_note = 0x7f0b0034;
        public static int widget_memo = 0x7f0b0072;
    }

    public static final class menu {

        private menu() {
        }

        public static int menu_main = 0x7f0d0000;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;
    }

    public static final class string {

        private string() {
        }

        public static int about_close = 0x7f10001b;
        public static int about_menu = 0x7f10001c;
        public static int about_message = 0x7f10001d;
        public static int about_title = 0x7f10001e;
        public static int add_task_for_date_description = 0x7f10001f;
        public static int add_task_short = 0x7f100020;
        public static int app_name = 0x7f100022;
        public static int app_title = 0x7f100023;
        public static int auto_saved = 0x7f100025;
        public static int backup_failed = 0x7f100026;
        public static int backup_no_notes = 0x7f100027;
        public static int backup_success = 0x7f100028;
        public static int cancel = 0x7f100036;
        public static int clear_task_time = 0x7f10003a;
        public static int continue_restore = 0x7f10003c;
        public static int convert_to_task_action = 0x7f10003d;
        public static int create_backup = 0x7f10003e;
        public static int created_time = 0x7f10003f;
        public static int delete = 0x7f100040;
        public static int delete_confirm_message = 0x7f100041;
        public static int delete_confirm_title = 0x7f100042;
        public static int delete_failed = 0x7f100043;
        public static int delete_notes_title = 0x7f100044;
        public static int delete_selected_message = 0x7f100045;
        public static int draft = 0x7f100046;
        public static int empty_completed_tasks = 0x7f100047;
        public static int empty_content = 0x7f100048;
        public static int empty_notes = 0x7f100049;
        public static int empty_selected_date = 0x7f10004a;
        public static int empty_undated_tasks = 0x7f10004b;
        public static int exit_recording = 0x7f10004e;
        public static int filter_all = 0x7f100052;
        public static int filter_completed = 0x7f100053;
        public static int filter_today = 0x7f100054;
        public static int filter_undated = 0x7f100055;
        public static int finish_recording = 0x7f100056;
        public static int note_hint = 0x7f1000be;
        public static int plain_record_saved = 0x7f1000c4;
        public static int quick_choose_date = 0x7f1000c5;
        public static int quick_confirm_convert = 0x7f1000c6;
        public static int quick_convert_card = 0x7f1000c7;
        public static int quick_task_convert_title = 0x7f1000c8;
        public static int quick_task_create_title = 0x7f1000c9;
        public static int quick_task_current_target = 0x7f1000ca;
        public static int quick_task_method = 0x7f1000cb;
        public static int quick_text_task = 0x7f1000cc;
        public static int quick_today = 0x7f1000cd;
        public static int quick_tomorrow = 0x7f1000ce;
        public static int quick_undated = 0x7f1000cf;
        public static int quick_voice_task = 0x7f1000d0;
        public static int realtime_recognition = 0x7f1000d1;
        public static int realtime_recognition_hint = 0x7f1000d2;
        public static int record_type = 0x7f1000d3;
        public static int record_type_note = 0x7f1000d4;
        public static int record_type_task = 0x7f1000d5;
        public static int recording_in_progress = 0x7f1000d6;
        public static int recording_initial_duration = 0x7f1000d7;
        public static int recording_mic_symbol = 0x7f1000d8;
        public static int recording_task_target = 0x7f1000d9;
        public static int restore_backup = 0x7f1000da;
        public static int restore_failed = 0x7f1000db;
        public static int restore_merge_confirm = 0x7f1000dc;
        public static int restore_no_new_notes = 0x7f1000dd;
        public static int restore_success = 0x7f1000de;
        public static int select_all = 0x7f1000e3;
        public static int selection_count = 0x7f1000e4;
        public static int selection_count_zero = 0x7f1000e5;
        public static int set_task_time = 0x7f1000e6;
        public static int task_completed = 0x7f1000ea;
        public static int task_date_label = 0x7f1000eb;
        public static int task_update_failed = 0x7f1000ec;
        public static int text_note_button = 0x7f1000ed;
        public static int toggle_task_completed = 0x7f1000ee;
        public static int updated_time = 0x7f1000ef;
        public static int voice_auto_finishing = 0x7f1000f0;
        public static int voice_note_button = 0x7f1000f1;
        public static int widget_description = 0x7f1000f2;
        public static int widget_empty = 0x7f1000f3;
    }

    public static final class style {

        private style() {
        }

        public static int AppButton = 0x7f11000b;
        public static int AppButton_Danger = 0x7f11000c;
        public static int AppButton_Primary = 0x7f11000d;
        public static int AppButton_Record = 0x7f11000e;
        public static int AppButton_Record_Pill = 0x7f11000f;
        public static int AppButton_Secondary = 0x7f110010;
        public static int AppButton_Secondary_Pill = 0x7f110011;
        public static int AppTheme = 0x7f110012;
        public static int AppToolbar = 0x7f110013;
        public static int CalendarWeekLabel = 0x7f110128;
        public static int ToolbarTitleStyle = 0x7f1102f0;
    }

    public static final class xml {

        private xml() {
        }

        public static int memo_widget_info = 0x7f130000;
    }
}
