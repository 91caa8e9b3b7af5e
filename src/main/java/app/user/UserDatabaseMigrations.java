/*
 * Upgrades the user database schema by running rows of SQL in order, one row per version step,
 * from the stored version up to a version computed from the number of rows. onUpgrade walks
 * migrationScripts, runs each statement through SQLiteDatabase.execSQL, logs and skips any
 * statement that throws, and writes the target version with setVersion after each row. getVersion
 * derives that target from the same table, so the script array is the only state the two methods
 * share. UserDatabase hands a new instance of this class to DatabaseHelper.getInstance when it
 * opens a user database.
 */
package app.user;

import android.database.sqlite.SQLiteDatabase;

import app.db.Migration;
import app.log.AppLog;
import com.j256.ormlite.support.ConnectionSource;

/**
 * The version comes from the table length, so appending one row raises the schema version by one
 * with no other change; inserting or reordering rows would shift which statements an already
 * upgraded device skips.
 */
public class UserDatabaseMigrations implements Migration {
    /**
     * Row i upgrades schema version i+1 to i+2, and the statements in a row run in order. Only
     * append rows: devices past a row never rerun it, and ALTER TABLE ADD fails on a column that
     * already exists. The second row drops and recreates User, AwjLesson and Homework, and the
     * third deletes every AwjLesson, Homework and Exam row, so data in those tables is lost when
     * upgrading through them. If Exam is missing, that DELETE fails alone and the ALTERs after it
     * in the same row still run. A DEFAULT clause fills its value into existing rows; columns added
     * without one read as NULL.
     */
    private static final String[][] migrationScripts = new String[][]{{"CREATE TABLE IF NOT EXISTS CourseErrorBank (id VARCHAR PRIMARY KEY, amount INTEGER)", "CREATE TABLE IF NOT EXISTS UnitErrorBank (id VARCHAR PRIMARY KEY, amount INTEGER, error_bank_url VARCHAR)", "CREATE TABLE IF NOT EXISTS UnitErrorBankUnitRel (id INTEGER PRIMARY KEY AUTOINCREMENT, unit_error_bank_id VARCHAR, unit_id VARCHAR)", "CREATE TABLE IF NOT EXISTS CourseErrorBankCourseRel (id INTEGER PRIMARY KEY AUTOINCREMENT, course_error_bank_id VARCHAR, course_id VARCHAR)", "CREATE TABLE IF NOT EXISTS CourseErrorBankUnitErrorBankRel (id INTEGER PRIMARY KEY AUTOINCREMENT, course_error_bank_id VARCHAR, unit_error_bank_id VARCHAR)", "ALTER TABLE User ADD error_bank_amount INTEGER", "ALTER TABLE AwjLesson ADD homework_id VARCHAR", "ALTER TABLE AwjLesson ADD previewed_at VARCHAR", "ALTER TABLE AwjLesson ADD preview_exist BOOLEAN", "ALTER TABLE Homework ADD external_type VARCHAR", "ALTER TABLE Homework ADD external_id VARCHAR"}, {"CREATE TABLE IF NOT EXISTS CourseErrorBank (id VARCHAR PRIMARY KEY, amount INTEGER)", "CREATE TABLE IF NOT EXISTS UnitErrorBank (id VARCHAR PRIMARY KEY, amount INTEGER, error_bank_url VARCHAR)", "CREATE TABLE IF NOT EXISTS UnitErrorBankUnitRel (id INTEGER PRIMARY KEY AUTOINCREMENT, unit_error_bank_id VARCHAR, unit_id VARCHAR)", "CREATE TABLE IF NOT EXISTS CourseErrorBankCourseRel (id INTEGER PRIMARY KEY AUTOINCREMENT, course_error_bank_id VARCHAR, course_id VARCHAR)", "CREATE TABLE IF NOT EXISTS CourseErrorBankUnitErrorBankRel (id INTEGER PRIMARY KEY AUTOINCREMENT, course_error_bank_id VARCHAR, unit_error_bank_id VARCHAR)", "DROP TABLE User", "DROP TABLE AwjLesson", "DROP TABLE Homework", "CREATE TABLE User (id VARCHAR PRIMARY KEY, avatar VARCHAR , avatar_name VARCHAR , birth_date VARCHAR , chinese_name VARCHAR , english_name VARCHAR , gender VARCHAR , gross_school_name VARCHAR , guide_progress VARCHAR , mobile_phone VARCHAR , passport_id VARCHAR , visa_expired_date VARCHAR , visa_type VARCHAR , gold INTEGER , is_guest BOOLEAN , mobile_phone_validated BOOLEAN , error_bank_amount INTEGER)", "CREATE TABLE AwjLesson (id VARCHAR PRIMARY KEY, awj_teacher_full_name VARCHAR , check_in_state VARCHAR , end_time VARCHAR , kjkp_url VARCHAR , name VARCHAR , start_time VARCHAR , state VARCHAR , teacher_avatar VARCHAR , teacher_report_url VARCHAR , video_recording_url VARCHAR , zoom_id VARCHAR , homework_id VARCHAR, previewed_at VARCHAR, preview_exist BOOLEAN)", "CREATE TABLE Homework (id VARCHAR PRIMARY KEY, exercise_count INTEGER , name VARCHAR , published_at VARCHAR , external_type VARCHAR, external_id VARCHAR)"}, {"DELETE FROM AwjLesson", "DELETE FROM Homework", "DELETE FROM Exam", "ALTER TABLE AwjLesson ADD teacher_gender VARCHAR", "ALTER TABLE AwjLesson ADD awj_course_name VARCHAR", "ALTER TABLE AwjLesson ADD awj_course_unit_name VARCHAR", "ALTER TABLE AwjLesson ADD  teacher_report_text VARCHAR", "ALTER TABLE AwjLesson ADD  is_changed BOOLEAN", "ALTER TABLE Homework ADD  is_changed BOOLEAN", "ALTER TABLE Teacher ADD gender VARCHAR", "CREATE TABLE IF NOT EXISTS AwjLessonHomeworkRel (id INTEGER PRIMARY KEY AUTOINCREMENT, awjlesson_id VARCHAR, homework_id VARCHAR)"}, {"ALTER TABLE AwjLesson ADD live_platform VARCHAR", "ALTER TABLE AwjLesson ADD lesson_id VARCHAR", "ALTER TABLE Homework ADD homework_error_count INTEGER", "ALTER TABLE CourseErrorBank ADD corrected_amount INTEGER", "ALTER TABLE UnitErrorBank ADD corrected_amount INTEGER"}, {"ALTER TABLE Unit ADD extend_unit_url VARCHAR", "CREATE TABLE IF NOT EXISTS UnitUnitGroupRel (id INTEGER PRIMARY KEY AUTOINCREMENT, unit_group_id VARCHAR, unit_id VARCHAR)"}, {"CREATE TABLE IF NOT EXISTS ClazzAssistCourseRel (id INTEGER PRIMARY KEY AUTOINCREMENT, clazz_id VARCHAR, course_id VARCHAR)", "ALTER TABLE User ADD uuid VARCHAR"}, {"ALTER TABLE Homework ADD  icon VARCHAR", "ALTER TABLE AwjLesson ADD icon VARCHAR"}, {"CREATE TABLE IF NOT EXISTS Organization (id VARCHAR PRIMARY KEY, uuid VARCHAR, name VARCHAR, qrcode_info VARCHAR, logo VARCHAR, description VARCHAR, contact_phone VARCHAR, qrcode_image_url VARCHAR)", "CREATE TABLE IF NOT EXISTS OperationMessage (id VARCHAR PRIMARY KEY, title VARCHAR, title_color VARCHAR, page_url VARCHAR, button_bg_color VARCHAR, content VARCHAR, content_color VARCHAR, button_text VARCHAR, button_text_color VARCHAR, bg_color VARCHAR, type VARCHAR, image VARCHAR, start_time VARCHAR, end_time VARCHAR, priority INTEGER, popup_times INTEGER, operation_activity_id INTEGER, cover_url VARCHAR, shared_url VARCHAR, is_inapp_share BOOLEAN, last_popup_time INTEGER, local_pupup_count INTEGER)"}, {"ALTER TABLE AwjLesson ADD teacher_intro VARCHAR", "ALTER TABLE AwjLesson ADD teacher_intro_video VARCHAR"}, {"ALTER TABLE Organization ADD startup_page_img VARCHAR", "ALTER TABLE Organization ADD startup_page_link VARCHAR", "ALTER TABLE Organization ADD share_title VARCHAR", "ALTER TABLE Organization ADD share_content VARCHAR", "ALTER TABLE Organization ADD share_icon VARCHAR", "ALTER TABLE Organization ADD share_switch BOOLEAN"}, {"ALTER TABLE Homework ADD gross_school_name VARCHAR", "ALTER TABLE AwjLesson ADD comment_teacher_status VARCHAR", "ALTER TABLE AwjLesson ADD video_recording_state VARCHAR", "ALTER TABLE AwjLesson ADD teacher_report_state VARCHAR", "ALTER TABLE AwjLesson ADD ai_report_state VARCHAR", "ALTER TABLE AwjLesson ADD comment_teacher_url VARCHAR", "ALTER TABLE AwjLesson ADD ai_video_poster VARCHAR", "ALTER TABLE AwjLesson ADD ai_video_url VARCHAR", "ALTER TABLE AwjLesson ADD icons VARCHAR"}, {"ALTER TABLE AwjLesson ADD attendance_count INTEGER DEFAULT 0", "ALTER TABLE User ADD picture VARCHAR"}, {"ALTER TABLE AwjLesson ADD can_enter_classroom BOOLEAN", "CREATE TABLE IF NOT EXISTS ContentVisa (id varchar PRIMARY KEY, type varchar, visa_name varchar, start_time varchar, end_time varchar)"}, {"CREATE TABLE IF NOT EXISTS WisdomCourse (ai_report_url VARCHAR , avatar_url VARCHAR , class_id VARCHAR , course_id VARCHAR , duration INTEGER , end_date_time VARCHAR , has_attended_class BOOLEAN , has_ended BOOLEAN , id VARCHAR , name VARCHAR , new_alphabet_count INTEGER , new_phonic_count INTEGER , new_sentence_count INTEGER , new_word_count INTEGER , offline BOOLEAN , review_url VARCHAR , start_date_time VARCHAR , teacher_avatar_url VARCHAR , teacher_display_name VARCHAR , teacher_gender VARCHAR , teacher_id VARCHAR , teacher_name VARCHAR , teacher_nick_name VARCHAR , unit_cover_url VARCHAR , unit_id VARCHAR , unit_lesson_cover_url VARCHAR , unit_lesson_id VARCHAR , unit_lesson_name VARCHAR , unit_name VARCHAR , PRIMARY KEY (id))"}, {"ALTER TABLE WisdomCourse ADD key_point_review_url VARCHAR", "ALTER TABLE WisdomCourse ADD has_read_key_point BOOLEAN", "ALTER TABLE AwjLesson ADD is_last_class_lesson BOOLEAN"}, {"ALTER TABLE OperationMessage ADD destination VARCHAR", "ALTER TABLE OperationMessage ADD wx_mini_app_id VARCHAR", "ALTER TABLE AwjLesson ADD danmu_video_recording_url VARCHAR", "ALTER TABLE OperationMessage ADD path VARCHAR"}, {"DROP TABLE IF EXISTS EvaluationAbility", "CREATE TABLE IF NOT EXISTS EvaluationAbility (id VARCHAR PRIMARY KEY, created_at VARCHAR, score VARCHAR, score_by_domains VARCHAR, position DOUBLE, general_level VARCHAR, report_url VARCHAR, data_version VARCHAR)", "ALTER TABLE AwjLesson ADD ai_video_duration INTEGER DEFAULT 0"}, {"ALTER TABLE AwjLesson ADD graduation_report_url VARCHAR", "ALTER TABLE WisdomCourse ADD display_course_name VARCHAR", "ALTER TABLE WisdomCourse ADD display_unit_name VARCHAR", "ALTER TABLE WisdomCourse ADD display_unit_cover_url VARCHAR"}, {"ALTER TABLE Homework ADD homework_type VARCHAR"}, {"ALTER TABLE HomeworkResult ADD first_correct_rate INTEGER DEFAULT 0", "ALTER TABLE WisdomCourse ADD course_class_state VARCHAR", "ALTER TABLE Clazz ADD clazz_type VARCHAR", "ALTER TABLE Clazz ADD school_name VARCHAR"}, {"ALTER TABLE Homework ADD knowledge_map_url VARCHAR", "ALTER TABLE AwjLesson ADD courseware_unit_uuids VARCHAR", "ALTER TABLE AwjLesson ADD courseware_unit_ids VARCHAR", "ALTER TABLE AwjLesson ADD courseware_previewed_time VARCHAR"}, {"DROP TABLE IF EXISTS Exam"}, {"ALTER TABLE AwjLesson ADD is_enhanced_lesson BOOLEAN"}, {"ALTER TABLE Unit ADD all_exercises_hidden BOOLEAN", "ALTER TABLE AwjLesson ADD interest_preview_report_url VARCHAR"}, {"ALTER TABLE Homework ADD display_names VARCHAR", "ALTER TABLE WisdomCourse ADD type VARCHAR", "CREATE TABLE IF NOT EXISTS WisdomCourseTeacher(id VARCHAR PRIMARY KEY, teacher_name VARCHAR, teacher_avatar_url VARCHAR, teacher_display_name VARCHAR, type VARCHAR, teacher_nick_name VARCHAR, teacher_gender VARCHAR)", "CREATE TABLE IF NOT EXISTS WisdomCourseWithTeacherRel (id INTEGER PRIMARY KEY AUTOINCREMENT, wisdom_course_id VARCHAR,wisdom_course_teacher_id VARCHAR)"}, {"ALTER TABLE Course ADD has_permission BOOLEAN", "ALTER TABLE AwjLesson ADD danmu_file_url VARCHAR"}, {"ALTER TABLE AwjLesson ADD split_start_time VARCHAR", "ALTER TABLE AwjLesson ADD split_end_time VARCHAR", "ALTER TABLE AwjLesson ADD first_half_end_time VARCHAR", "ALTER TABLE AwjLesson ADD second_half_begin_time VARCHAR", "ALTER TABLE AwjLesson ADD rest_time_seconds INTEGER"}, {"ALTER TABLE User ADD sn_list VARCHAR"}, {"ALTER TABLE AwjLesson ADD school_type VARCHAR"}, {"ALTER TABLE AwjLesson ADD asc_room_id VARCHAR"}, {"ALTER TABLE AwjLesson ADD room_id VARCHAR", "ALTER TABLE AwjLesson ADD room_password VARCHAR", "ALTER TABLE AwjLesson ADD lesson_type VARCHAR", "ALTER TABLE AwjLesson ADD attend_mode VARCHAR", "ALTER TABLE AwjLesson ADD lesson_finished_at VARCHAR", "ALTER TABLE Organization ADD home_cover VARCHAR", "ALTER TABLE Organization ADD gross_school_name VARCHAR"}, {"ALTER TABLE Organization ADD home_cover_pad VARCHAR"}, {"ALTER TABLE AwjLesson ADD zoom_oem BOOLEAN"}, {"ALTER TABLE ClazzActivityMessage ADD source_id VARCHAR"}};

    /**
     * Runs rows from index oldVersion - 1 through index getVersion() - 2. For example, with 34
     * rows getVersion() is 35, and a device at version 33 runs index 32 (AwjLesson.zoom_oem) and
     * then index 33 (ClazzActivityMessage.source_id). Nothing runs when oldVersion is already at
     * or above getVersion().
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            if(oldVersion < this.getVersion()) {
                // oldVersion serves as the loop counter, so after the loop it equals getVersion().
                // Each pass handles exactly one version step.
                for(; oldVersion < this.getVersion(); oldVersion++) {
                    // Version v maps to index v - 1, so a device at version 1 starts with the
                    // first row. If oldVersion is 0 or negative, the index is out of range, the
                    // exception goes to the outer catch, and no statement runs.
                    String[] commands = migrationScripts[oldVersion - 1];
                    // A failing statement is logged and skipped; the rest of its row and the next
                    // rows still run.
                    for(String sql : commands) {
                        try {
                            // Each array element holds exactly one statement, because execSQL runs
                            // a single statement per call. Tables that are only altered here, such
                            // as Unit, Clazz, Course, Teacher or HomeworkResult, must already
                            // exist when their rows run. Otherwise those ALTERs throw and are only
                            // logged.
                            database.execSQL(sql);
                        } catch (Exception e) {
                            // Only the exception text is logged, with no stack trace. The
                            // statement that failed is not retried on a later upgrade, because the
                            // version written below has already moved past its row.
                            AppLog.error(e.toString());
                        }
                    }
                    // Stores the final version, not the version of this step, after each row.
                    database.setVersion(this.getVersion());
                }
            }
        } catch (Exception e) {
            // Only an out-of-range index or a failing setVersion reaches this catch. Either one
            // ends the loop, so later rows do not run in this call. Because every completed row
            // already wrote getVersion(), the stored version after any completed row is the final
            // one.
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        // Version 1 is the schema before any row runs, and each row adds one, so the number is the
        // row count plus one. For example, 34 rows give 35. Appending a row gives 36, and devices
        // at 35 then run only that new row.
        return migrationScripts.length + 1;
    }
}
